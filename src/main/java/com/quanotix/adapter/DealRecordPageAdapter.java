/*
 * Shows a two-page pager of fund records, income on page 0 and expense on page 1, each page a
 * pull-to-refresh list loaded page by page. Creating a page builds its list, data list, header map
 * and FundsAdapter, then starts a pull-down refresh. The refresh callbacks set the per-list
 * refresh flag and page number and send a request whose reply reaches financeHand or expenseHand.
 * Those handlers parse the records, insert null header rows wherever the year or month changes,
 * advance the page counter and stop the refresh indicators. In every array, index 0 means income
 * and index 1 expense.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.FundsRecords;
import com.quanotix.lechuang.R;
import com.quanotix.manager.ListViewUtils;
import com.quanotix.manager.Utils;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshListView;
import com.quanotix.utils.T;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金记录页面适配器
 *
 */
public class DealRecordPageAdapter extends PagerAdapter implements PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Maps a position in the matching data list to the year-month label of the null header row
	 * there.
	 */
	private Map<Integer, String> incomeGroup, expenseGroup; //分组头
	private List<FundsRecords> incomeData, expanseData; //收入数据, 支出数据
	private FundsAdapter incomeAdapter, expenseAdapter;
	private PullToRefreshListView[] listView; //收入, 支出
	private Context context;
	/**
	 * Next page to request for each list; reset to 1 on pull-down and advanced only after a reply
	 * that has records.
	 */
	private int[] currPage; //当前页数
	private boolean[] refresh = new boolean[2]; //刷新模式, false为加载模式 (收入, 支出)
	private RequestQueue requen;
	private LayoutInflater layout;
	
	public DealRecordPageAdapter(Context mContext, RequestQueue requen) {
		this.context = mContext;
		this.layout = LayoutInflater.from(context);
		this.requen = requen;
		this.listView = new PullToRefreshListView[2];
		this.currPage = new int[]{1, 1};
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return position == 0 ? "收入" : "支出";
	}
	
	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each call builds a fresh list view and replaces the stored one for that position, so the
		// handlers update the latest view.
		PullToRefreshListView tarView = (this.listView[position] = new PullToRefreshListView(context));
		tarView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT)); //全屏显示
		ListView list = ListViewUtils.getListView(tarView, false, context);
		list.setDivider(null); //分割线
		// The data lists and header maps exist only once their page is instantiated; the handlers
		// read them, so replies must arrive after this.
		if(position == 0) {
			incomeGroup = new HashMap<Integer, String>();
			incomeData = new ArrayList<FundsRecords>();
			incomeAdapter = new FundsAdapter(context, incomeData, incomeGroup, 1); 
			list.setAdapter(incomeAdapter);
		}
		else {
			expenseGroup = new HashMap<Integer, String>();
			expanseData = new ArrayList<FundsRecords>();
			expenseAdapter = new FundsAdapter(context, expanseData, expenseGroup, 2);
			list.setAdapter(expenseAdapter);
		}
		// Ids 1 and 2 tag income and expense; the refresh callbacks read the id to pick the array
		// index.
		list.setId(position + 1);
		tarView.setId(position + 1);
		// The listener is set before the refresh below starts, so that refresh reaches this
		// adapter's callbacks.
		tarView.setOnRefreshListener(this);
		container.addView(tarView, position);
		//下拉刷新
		tarView.doPullRefreshing(false, 500);
		return tarView;
	}
	
	private void requestDate(boolean income) {
		Map<String, String> mp = DataHandler.getNewParameters("97");
		// The income page number is put first; the expense branch overwrites currPage with index
		// 1, so each list requests its own page.
		mp.put("currPage", currPage[0] + "");
		//收入
		Handler hand = null;
		if(income) {
			hand = financeHand;
			mp.put("purpose", "6");
		}
		//支出
		else { 
			mp.put("purpose", "7");
			hand = expenseHand;
			mp.put("currPage", currPage[1] + "");
		}
		mp.put("id", ComAsk.getUser(context).getId() + "");
		DataHandler.sendListRequest(requen, mp, context, hand);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Each list has its own flag; its handler reads it to decide whether to clear before
		// appending.
		refresh[refreshView.getId() == 1 ? 0 : 1] = true;
		int id = refreshView.getId();
		if(id == 1) { //收入
			// Resetting to page 1 together with the refresh flag makes the reply replace the list
			// instead of extending it.
			currPage[0] = 1;
			requestDate(true);
		}
		else { //支出
			currPage[1] = 1;
			requestDate(false);
		}
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up keeps the current page number, which the last reply with records has already
		// advanced.
		refresh[refreshView.getId() == 1 ? 0 : 1] = false;
		int id = refreshView.getId();
		//收入
		if(id == 1) {
			requestDate(true);
		}
		//支出
		else {
			requestDate(false);
		}
	}
	
	/**
	 * 收入、支出列表适配器
	 * type 为1时为收入, 为2时为支出
	 */
	private class FundsAdapter extends BaseAdapter {

		/**
		 * Shared with the pager: the handlers fill this list, and null entries in it are header
		 * rows.
		 */
		private List<FundsRecords> data;
		private LayoutInflater layout;
		private Map<Integer, String> groupData; //分组头
		private Context context;
		private String mTypes[]; //类型
		/**
		 * Only the dot colour depends on it: 1 gives the orange dot, any other value the blue one.
		 */
		private int type = 1; //类型, 默认为收入
		
		//显示日期格式分别为月-日, 月-日 小时:分钟:秒
		private SimpleDateFormat shortFormat = new SimpleDateFormat("MM-dd"),
				longFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
		
		//传入数据,上下文
		public FundsAdapter(Context ct, List<FundsRecords> data, Map<Integer, String> group, int type) {
			this.context = ct;
			this.data = data;
			this.groupData = group;
			this.layout = LayoutInflater.from(ct);
			this.mTypes = ct.getResources().getStringArray(R.array.transaction_type);
			this.type = type;
		}
		
		//清空数据
		public void clear() {
			data.clear();
		}
		//添加数据
		public void addAll(List<FundsRecords> list) {
			data.addAll(list);
		}
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public FundsRecords getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		/**
		 * 如果获取item为null表示为组头,设置为不可点击
		 */
		@Override
		public boolean isEnabled(int position) {
			return getItem(position) == null ? false : true;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//组头
			if(data.get(position) == null) {
				// Header rows are built fresh each time and carry no tag, so they are never reused
				// as record rows.
				LinearLayout line = new LinearLayout(context);
				line.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				line.setBackgroundColor(context.getResources().getColor(R.color.item_padding));
				line.setPadding(12, 12, 0, 12); //对齐以适配头
				TextView text = new TextView(context);
				text.setText(groupData.get(position));
				line.addView(text);
				convertView = line;
			}
			else {
				// The tag check below is needed because a recycled view may be a tagless header
				// layout; in that case a record row is inflated instead.
				ViewHolder vh = null;
				//复用已保存tag的视图
				if(convertView != null && convertView.getTag() != null) {
					vh = (ViewHolder) convertView.getTag();
				}
				else {
					convertView = layout.inflate(R.layout.funds_record_list1, null);
					vh = new ViewHolder();
					vh.topAction = (TextView) convertView.findViewById(R.id.funds_action);
					vh.topNumber = (TextView) convertView.findViewById(R.id.funds_number);
					vh.topDate = (TextView) convertView.findViewById(R.id.funds_date);
					convertView.setTag(vh); //设置标签
				}
				FundsRecords fd = getItem(position);
				//圆点标志
				if(type == 1) {
					Drawable img = context.getResources().getDrawable(R.drawable.circle_stroke_orange);
					img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
					vh.topAction.setCompoundDrawables(img, null, null, null);
				}
				else {
					Drawable img = context.getResources().getDrawable(R.drawable.circle_stroke_blue);
					img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
					vh.topAction.setCompoundDrawables(img, null, null, null);
				}
				
				vh.topAction.setText(fd.getName() + "");
				//正(+), 负(-)
				vh.topNumber.setText((Math.abs(fd.getType() - 2.5) > 1.0 ? "+" : "-") + T.parseDouble(fd.getAmount()) + "元"); 
				// fd.getTime() must be non-null; both this row date and the handlers' month
				// grouping read it.
				vh.topDate.setText(longFormat.format(new Date(fd.getTime().getTime())));
			}
			return convertView;
		}
		
	}
	/**
	 * Holds the three text views of a record row, stored as the row's tag to skip repeated
	 * lookups.
	 */
	private class ViewHolder {
		TextView topAction;
		TextView topDate;
		TextView topNumber;
	}
	
	//收入数据
	private Handler financeHand = new Handler() {
		// Built with the no-argument Handler constructor, so it handles messages on the looper of
		// the thread that constructs the adapter.
		@Override
		public void handleMessage(Message msg) {
			try {
				// SUCCESS means a successful response. Any other code only stops the refresh
				// indicators at the end.
				if (msg.what == DataHandler.SUCCESS) {
					// The reply's page object holds the record array under page and the overall
					// count under totalCount.
					JSONObject job = (JSONObject) msg.obj;
					//清空数据重新填充
					if (refresh[0]) {
						incomeData.clear();
					}
					JSONObject page = job.getJSONObject("page");
					JSONArray array = page.getJSONArray("page");
					List<FundsRecords> list = JSON.parseArray(array.toString(), FundsRecords.class);
					if (list.size() > 0) {
						//日期比较
						Calendar cal = Calendar.getInstance();
						// Grouping continues from the last record already shown, so a page that
						// starts in the same month adds no header; an empty list starts at -1 so
						// its first record gets one.
						int lastYear, lastMonth;
						//头部为空时初始化
						if (incomeData.size() == 0) {
							lastYear = lastMonth = -1;
						}
						//获取年月
						else {
							cal.setTimeInMillis(incomeData.get(incomeData.size() - 1).getTime().getTime());
							lastYear = cal.get(Calendar.YEAR);
							lastMonth = cal.get(Calendar.MONTH) + 1;
						}
						for (int i = 0; i < list.size(); i++) {
							cal.setTimeInMillis(list.get(i).getTime().getTime());
							int curYear = cal.get(Calendar.YEAR);
							int curMonth = cal.get(Calendar.MONTH) + 1;
							//添加年月标头
							if (curYear != lastYear || curMonth != lastMonth) {
								// The header's key is the index the null entry is about to take.
								// Example: an empty list and records from March, March, April give
								// [null, r1, r2, null, r3] with headers at 0 and 3.
								incomeGroup.put(incomeData.size(), curYear + "年" + curMonth + "月");
								incomeData.add(null);
								lastYear = curYear;
								lastMonth = curMonth;
							}
							incomeData.add(list.get(i));
						}
						// The page advances only when records came back, so an empty reply makes
						// the next pull-up ask for the same page again.
						currPage[0]++;
					}
					int total = job.getJSONObject("page").getInt("totalCount");
					// Once the list holds at least totalCount records (headers aside), pull-up loading is turned off.
					if(total <= incomeData.size() - Collections.frequency(incomeData, null)) listView[0].setHasMoreData(false);
					incomeAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Placed after the try block, so the loading indicators also stop after a failed reply
			// or a JSON error.
			listView[0].setLastUpdatedLabel(Utils.getCurDate());
			listView[0].onPullDownRefreshComplete();
			listView[0].onPullUpRefreshComplete();
		};
	};
	//支出数据
	private Handler expenseHand = new Handler() {
		// Same steps as financeHand but for the expense list: index 1 of refresh, currPage and
		// listView, with expanseData and expenseGroup.
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == DataHandler.SUCCESS) {
					JSONObject job = (JSONObject) msg.obj;
					//清空数据重新填充
					if (refresh[1]) {
						expanseData.clear();
					}
					JSONObject page = job.getJSONObject("page");
					JSONArray array = page.getJSONArray("page");
					List<FundsRecords> list = JSON.parseArray(array.toString(), FundsRecords.class);
					if (list.size() > 0) {
						//日期比较
						Calendar cal = Calendar.getInstance();
						int lastYear, lastMonth;
						//头部为空时初始化
						if (expanseData.size() == 0) {
							lastYear = lastMonth = -1;
						}
						//获取年月
						else {
							cal.setTimeInMillis(expanseData.get(expanseData.size() - 1).getTime().getTime());
							lastYear = cal.get(Calendar.YEAR);
							lastMonth = cal.get(Calendar.MONTH) + 1;
						}
						for (int i = 0; i < list.size(); i++) {
							cal.setTimeInMillis(list.get(i).getTime().getTime());
							int curYear = cal.get(Calendar.YEAR);
							int curMonth = cal.get(Calendar.MONTH) + 1;
							//添加年月标头
							if (curYear != lastYear || curMonth != lastMonth) {
								expenseGroup.put(expanseData.size(), curYear + "年" + curMonth + "月");
								expanseData.add(null);
								lastYear = curYear;
								lastMonth = curMonth;
							}
							expanseData.add(list.get(i));
						}
						currPage[1]++;
					}
					int total = job.getJSONObject("page").getInt("totalCount");
					if(total <= expanseData.size() - Collections.frequency(expanseData, null)) listView[1].setHasMoreData(false);
					expenseAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			listView[1].setLastUpdatedLabel(Utils.getCurDate());
			listView[1].onPullDownRefreshComplete();
			listView[1].onPullUpRefreshComplete();
		};
	};
}
