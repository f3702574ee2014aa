/*
 * Pager adapter for two pull-to-refresh lists: investment bills on page 0 and loan bills on page
 * 1. Each page keeps its own entry in listView, currPage and refresh. instantiateItem builds a
 * page and calls reload, and pull gestures call reload or requestData. Replies arrive in
 * investHand, borrowHand and applyHand, which fill the data lists and then call complete. A reload
 * of page 1 also fetches the application list (OPT 27), which is shown in that page's header.
 */
package com.quanotix.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.quanotix.activity.ApplyDetailActivity;
import com.quanotix.activity.BidRecordsActivity;
import com.quanotix.activity.CallBidActivity;
import com.quanotix.activity.InvestDetailsActivity;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.FinancialBilData;
import com.quanotix.entity.OverApplyRecord;
import com.quanotix.lechuang.R;
import com.quanotix.manager.ListViewUtils;
import com.quanotix.manager.Utils;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshListView;
import com.quanotix.trusteeship.TrusteeshipMgr;
import com.quanotix.utils.T;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单页面适配器
 * 第0页我的投资 (OPT 15), 第1页我的借款 (OPT 17, 未还的账单可还款; 列表头为招标中的借款和我的申请 OPT 27)
 */
public class BillPageAdapter extends PagerAdapter implements PullToRefreshBase.OnRefreshListener<ListView> {

	private static final int PAGE_SIZE = 10;

	private Activity activity;
	private RequestQueue requen;
	private LayoutInflater layout;
	/**
	 * Indexed by page position. An entry is null while that page is not instantiated, and every
	 * use checks for that.
	 */
	private PullToRefreshListView[] listView; //投资, 借款
	private int[] currPage; //当前页数
	/**
	 * true means the next reply replaces the list (page 1 reload); false means it is appended
	 * (load more).
	 */
	private boolean[] refresh; //刷新模式, false为加载模式

	/**
	 * Headers and bills share one list. investGroup maps the index of each null slot to its
	 * "year年month月" label, so the adapter can tell a header row from a bill.
	 */
	private List<FinancialBilData> investData; //投资数据, null为月份标头
	private Map<Integer, String> investGroup; //分组头
	/**
	 * Counts only bills, so it can be compared with the server's totalNum; investData.size() would
	 * include the header slots.
	 */
	private int investCount; //投资账单数 (不含标头)
	private FinancialBilAdapter investAdapter;

	private List<JSONObject> borrowData; //借款账单
	private BorrowBillAdapter borrowAdapter;
	private ApplyRecordAdapter applyAdapter; //我的申请
	private ListView applyList;

	public BillPageAdapter(Activity activity, RequestQueue requen) {
		this.activity = activity;
		this.requen = requen;
		this.layout = LayoutInflater.from(activity);
		this.listView = new PullToRefreshListView[2];
		// Paging starts at 1; reload resets to 1 and a non-empty reply moves it on by one.
		this.currPage = new int[]{1, 1};
		this.refresh = new boolean[2];
		this.investData = new ArrayList<FinancialBilData>();
		this.investGroup = new HashMap<Integer, String>();
		this.investAdapter = new FinancialBilAdapter(activity, investData, investGroup);
		this.borrowData = new ArrayList<JSONObject>();
		this.borrowAdapter = new BorrowBillAdapter();
		this.applyAdapter = new ApplyRecordAdapter(activity);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return position == 0 ? "我的投资" : "我的借款";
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
		container.removeView((View) object);
		// Clearing the slot lets replies that arrive after the page is gone skip the view calls,
		// while still updating the data.
		listView[position] = null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PullToRefreshListView tarView = (this.listView[position] = new PullToRefreshListView(activity));
		tarView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		ListView list = ListViewUtils.getListView(tarView, true, activity);
		if (position == 0) {
			// 列表头: 投标记录
			View head = layout.inflate(R.layout.layout_bill_invest_head, null);
			head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startActivity(new Intent(activity, BidRecordsActivity.class));
				}
			});
			// The header is added with isSelectable false, so tapping it runs its own click
			// listener and not the item listener.
			list.addHeaderView(head, null, false);
			list.setAdapter(investAdapter);
			// 点击账单查看借款标
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// getItemAtPosition counts the header view, so the position maps to the right
					// row. Only FinancialBilData opens details; month-header slots are null and
					// header views fail the instanceof check.
					Object bill = parent.getItemAtPosition(position);
					if (bill instanceof FinancialBilData) {
						Intent it = new Intent(activity, InvestDetailsActivity.class);
						it.putExtra("borrowId", ((FinancialBilData) bill).getBid_id());
						activity.startActivity(it);
					}
				}
			});
		} else {
			// 列表头: 招标中的借款, 我的申请
			View head = layout.inflate(R.layout.layout_bill_borrow_head, null);
			head.findViewById(R.id.bill_call_bid).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startActivity(new Intent(activity, CallBidActivity.class));
				}
			});
			applyList = (ListView) head.findViewById(R.id.bill_apply_lv);
			applyList.setAdapter(applyAdapter);
			// 申请详情
			applyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent it = new Intent(activity, ApplyDetailActivity.class);
					it.putExtra("parcel", applyAdapter.getItem(position));
					// The list's row id is passed on as overBorrowId together with the item
					// itself.
					it.putExtra("overBorrowId", id);
					activity.startActivity(it);
				}
			});
			list.addHeaderView(head, null, false);
			list.setAdapter(borrowAdapter);
		}
		tarView.setOnRefreshListener(this);
		container.addView(tarView);
		//加载第一页
		reload(position);
		return tarView;
	}

	/** 重新加载我的借款 (还款后) */
	public void refreshBorrowPage() {
		reload(1);
	}

	/** 从第一页重新加载 */
	private void reload(int i) {
		// Sets replace mode and page 1 before the request, and turns load-more back on, so a list
		// that had reached its end can page again after a refresh.
		refresh[i] = true;
		currPage[i] = 1;
		if (listView[i] != null) {
			listView[i].setHasMoreData(true);
		}
		requestData(i);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The refreshing view is matched against page 0 by identity; any other view is treated as
		// page 1.
		reload(refreshView == listView[0] ? 0 : 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		int i = refreshView == listView[0] ? 0 : 1;
		// Load-more keeps currPage as the handler last moved it, so it asks for the next page and
		// appends.
		refresh[i] = false;
		requestData(i);
	}

	private void requestData(int i) {
		// Only a page 1 reload refreshes the application list; load-more on page 1 fetches only
		// the next page of loan bills.
		if (i == 1 && refresh[1]) {
			//我的申请 (OPT 27)
			Map<String, String> ap = DataHandler.getNewParameters("27");
			ap.put("id", ComAsk.getUser(activity).getId() + "");
			DataHandler.sendListRequest(requen, ap, activity, applyHand);
		}
		Map<String, String> mp = DataHandler.getNewParameters(i == 0 ? "15" : "17");
		mp.put("id", ComAsk.getUser(activity).getId() + "");
		mp.put("currPage", currPage[i] + "");
		mp.put("pageSize", PAGE_SIZE + "");
		DataHandler.sendListRequest(requen, mp, activity, i == 0 ? investHand : borrowHand);
	}

	/** 结束刷新状态 */
	private void complete(int i) {
		// Stops both the pull-down and pull-up indicators whichever started the request; skipped
		// when the page has been destroyed.
		if (listView[i] != null) {
			listView[i].setLastUpdatedLabel(Utils.getCurDate());
			listView[i].onPullDownRefreshComplete();
			listView[i].onPullUpRefreshComplete();
		}
	}

	//我的投资
	private Handler investHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == DataHandler.SUCCESS) {
					JSONObject job = (JSONObject) msg.obj;
					//清空数据重新填充
					if (refresh[0]) {
						investData.clear();
						investGroup.clear();
						investCount = 0;
					}
					JSONArray array = job.getJSONArray("list");
					List<FinancialBilData> list = JSON.parseArray(array.toString(), FinancialBilData.class);
					if (list.size() > 0) {
						// 按还款日期的年月插入标头
						Calendar cal = Calendar.getInstance();
						// When appending, the month of the last bill already shown becomes the
						// starting point. A page that continues the same month therefore adds no
						// second header; -1 forces a header for the first bill after a clear.
						int lastYear = -1, lastMonth = -1;
						if (investData.size() > 0) {
							cal.setTimeInMillis(investData.get(investData.size() - 1).getRepayment_time().getTime());
							lastYear = cal.get(Calendar.YEAR);
							lastMonth = cal.get(Calendar.MONTH) + 1;
						}
						for (FinancialBilData bill : list) {
							cal.setTimeInMillis(bill.getRepayment_time().getTime());
							int curYear = cal.get(Calendar.YEAR);
							int curMonth = cal.get(Calendar.MONTH) + 1;
							// A header goes in whenever year or month changes. For example, two
							// bills due in month 3 and one in month 4 of the same year give
							// investData [null, b1, b2, null, b3], with investGroup keys 0 and 3.
							if (curYear != lastYear || curMonth != lastMonth) {
								investGroup.put(investData.size(), curYear + "年" + curMonth + "月");
								investData.add(null);
								lastYear = curYear;
								lastMonth = curMonth;
							}
							investData.add(bill);
						}
						// An empty page moves neither the count nor the page number, so the same
						// page would be asked for again.
						investCount += list.size();
						currPage[0]++;
					}
					// Worked example: with PAGE_SIZE 10 and totalNum 25, pages of 10, 10 and 5
					// bring investCount to 25, and load-more is switched off.
					if (job.getInt("totalNum") <= investCount && listView[0] != null) {
						listView[0].setHasMoreData(false);
					}
					investAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			complete(0);
		}
	};

	//我的申请
	private Handler applyHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DataHandler.SUCCESS) {
				// Each reply builds a new adapter and swaps it in, so the list always shows only
				// the latest reply. The field is reassigned, so a header built later by
				// instantiateItem also uses the latest data.
				applyAdapter = new ApplyRecordAdapter(activity);
				applyAdapter.addAll(JSON.parseArray(((JSONObject) msg.obj).optString("list"), OverApplyRecord.class));
				if (applyList != null) {
					applyList.setAdapter(applyAdapter);
				}
			}
		}
	};

	//我的借款
	private Handler borrowHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == DataHandler.SUCCESS) {
					JSONObject job = (JSONObject) msg.obj;
					// Same replace-or-append rule as the investment page; here the raw JSONObjects
					// are kept and read by BorrowBillAdapter.
					if (refresh[1]) {
						borrowData.clear();
					}
					JSONArray array = job.getJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						borrowData.add(array.getJSONObject(i));
					}
					if (array.length() > 0) {
						currPage[1]++;
					}
					// borrowData holds only bills, so its size is compared directly with totalNum.
					if (job.getInt("totalNum") <= borrowData.size() && listView[1] != null) {
						listView[1].setHasMoreData(false);
					}
					borrowAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			complete(1);
		}
	};

	/**
	 * 借款账单列表: 标题, 还款日期, 金额, 还款按钮或已还款
	 */
	private class BorrowBillAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return borrowData.size();
		}

		@Override
		public JSONObject getItem(int position) {
			return borrowData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = layout.inflate(R.layout.item_bill_repay, null);
				vh = new ViewHolder();
				vh.title = (TextView) convertView.findViewById(R.id.bill_repay_title);
				vh.date = (TextView) convertView.findViewById(R.id.bill_repay_date);
				vh.amount = (TextView) convertView.findViewById(R.id.bill_repay_amount);
				vh.state = (TextView) convertView.findViewById(R.id.bill_repay_state);
				vh.repay = (Button) convertView.findViewById(R.id.bill_repay_bn);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			final JSONObject bill = getItem(position);
			vh.title.setText(bill.optString("title"));
			JSONObject time = bill.optJSONObject("repayment_time");
			// A bill without a repayment_time object shows an empty date, not the label alone.
			vh.date.setText(time == null ? "" : "还款日期: " + Utils.getDate("yyyy-MM-dd", time.optLong("time")));
			vh.amount.setText("￥" + T.parseDouble(bill.optDouble("amount", 0)));
			// isRepay 为 true 或 1 时已还
			String isRepay = bill.optString("isRepay");
			// The server sends isRepay either as a boolean or as a number, and optString turns
			// both into text; anything other than "true" or "1" counts as unpaid.
			if ("true".equals(isRepay) || "1".equals(isRepay)) {
				vh.state.setVisibility(View.VISIBLE);
				vh.repay.setVisibility(View.GONE);
			} else {
				vh.state.setVisibility(View.GONE);
				vh.repay.setVisibility(View.VISIBLE);
				vh.repay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Repayment goes through OPT 12 with the user id and the bill's id, handed
						// to TrusteeshipMgr.repayment together with the shared request queue.
						Map<String, String> mp = DataHandler.getNewParameters("12");
						mp.put("id", ComAsk.getUser(activity).getId() + "");
						mp.put("billId", bill.optString("id"));
						TrusteeshipMgr.repayment(activity, requen, mp);
					}
				});
			}
			return convertView;
		}
	}

	private class ViewHolder {
		TextView title;
		TextView date;
		TextView amount;
		TextView state;
		Button repay;
	}
}
