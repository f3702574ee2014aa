/*
 * Pages the loan list from the server ten rows at a time, with pull-down reload, pull-up for the
 * next page, title search from the title-bar box and filters chosen in a ScreendateFragment. Every
 * change (a search keystroke, a filter, a pull or the refresh broadcast) goes through requestData.
 * requestData cancels whatever is pending, records the page in loadPage and sends one request. The
 * handler then replaces or appends rows and copies the page into investPage only on success. When
 * the host is a SlidingActivity, the filter panel is moved into the sliding menu and a button
 * reveals it. Tapping a row routes by sign-in state, account opening and funding progress.
 */
package com.quanotix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.activity.LoginActivity;
import com.quanotix.activity.ProjectDetailsActivity;
import com.quanotix.activity.TenderBidSeekActivity;
import com.quanotix.adapter.InvestAdapter;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.Invest;
import com.quanotix.lechuang.R;
import com.quanotix.manager.ListViewUtils;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.UIManager;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshListView;
import com.quanotix.slidingmenu.lib.SlidingMenu;
import com.quanotix.slidingmenu.lib.ui.SlidingActivity;
import com.quanotix.trusteeship.OpenPayActivity;
import com.quanotix.view.SearchEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资: 标的列表 (OPT 10), 下拉刷新, 上拉加载更多. 标题栏搜索框按标题查找; 宿主为
 * SlidingActivity (MainActivity2) 时可用投资筛选 (ScreendateFragment, 在侧滑菜单里)
 */
@SuppressLint("HandlerLeak")
public class InvestFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener,
		ScreenFragment.ScreenListener {
	/**
	 * Sent as pageSize only; whether more pages exist is decided by totalNum in the handler, not
	 * by this size.
	 */
	private static final int PAGE_SIZE = 10;
	/** 筛选各组对应的参数: 年化利率, 借款金额, 投标进度 (区间 "最小-最大"), 借款类型 (产品id) */
	private static final String[] SCREEN_KEYS = { "apr", "amount", "schedule", "productId" };
	/** R.array.interest_rate, principal, purchase_progress 各项的区间 */
	private static final String[][] SCREEN_RANGES = {
			{ "-10", "10-15", "15-20", "20-" },
			{ "-10000", "10000-50000", "50000-100000", "100000-" },
			{ "-50", "50-80", "80-" } };
	private PullToRefreshListView pullList;
	private View empty, screenView;
	private List<Invest> data = new ArrayList<Invest>();
	private InvestAdapter adapter;
	private RequestQueue requen;
	/**
	 * Page of the newest request; the handler replaces the rows when it is 1 and copies it into
	 * investPage only after the response parses.
	 */
	private int loadPage;
	/** 搜索的标题 */
	private String title = "";

	/** 投标成功后 (WebViewPaymentActivity 的广播) 刷新列表 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			requestData(1);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registered with the host activity here and unregistered in onDetach, so the two calls
		// must stay paired over the fragment's attachment.
		activity.registerReceiver(refreshReceiver, new IntentFilter("com.quanotix.refresh_index"));
	}

	@Override
	public void onDetach() {
		super.onDetach();
		fa.unregisterReceiver(refreshReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_invest, container, false);
		empty = view.findViewById(R.id.empty);
		screenView = view.findViewById(R.id.invest_screen);
		pullList = (PullToRefreshListView) view.findViewById(R.id.pull_list);
		ListView lv = ListViewUtils.getListView(pullList, true, fa);
		adapter = new InvestAdapter(fa, data, 0);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		pullList.setOnRefreshListener(this);
		// Only a SlidingActivity host has a menu that can hold the filter panel, so the filter
		// button stays hidden for other hosts.
		if (fa instanceof SlidingActivity) {
			View bn = view.findViewById(R.id.invest_screen_bn);
			bn.setVisibility(View.VISIBLE);
			bn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The panel is made visible before the menu opens, because onScreen hides it
					// again after each applied filter.
					screenView.setVisibility(View.VISIBLE);
					((SlidingActivity) fa).showMenu();
				}
			});
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Holds the filter parameters that onScreen fills and that every request copies. It is
		// created here, before the first requestData below reads it.
		investMap = new HashMap<String, Object>();
		// A queue of its own for this list, so the cancelAll in requestData touches only these
		// list requests.
		requen = Volley.newRequestQueue(fa);
		// 投资筛选在侧滑菜单里 (内容之后, 盖住宿主原有的菜单); ScreendateFragment 的宿主必须是 SlidingActivity
		if (fa instanceof SlidingActivity && savedInstanceState == null) {
			SlidingMenu sm = ((SlidingActivity) fa).getSlidingMenu();
			((ViewGroup) screenView.getParent()).removeView(screenView);
			if (sm.getMenu() == null) {
				sm.setMenu(screenView);
			} else {
				((ViewGroup) sm.getMenu().getParent()).addView(screenView);
			}
			// Added only on a fresh start. Its container R.id.invest_screen is screenView, which
			// is now inside the activity's menu hierarchy where the activity's fragment manager
			// can find it.
			ScreendateFragment screen = new ScreendateFragment();
			screen.setOnScreentListener(this);
			fa.getSupportFragmentManager().beginTransaction().add(R.id.invest_screen, screen).commit();
		}
		// The search box belongs to the host's title bar, so it is looked up on the activity; when
		// it is absent, title stays empty and no title filter is ever sent.
		SearchEditText search = (SearchEditText) fa.findViewById(R.id.top_search_edit);
		if (search != null) {
			search.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Every edit, including clearing the box, restarts from page 1 with the
					// trimmed text as the title.
					title = s.toString().trim();
					requestData(1);
				}
			});
		}
		requestData(1);
	}

	/**
	 * 筛选结果: 每组一项, "" 为不限, 前三组为数组下标, 最后一组为产品id
	 */
	@Override
	public void onScreen(String[] criteria) {
		// Cleared first so that a group set back to unlimited drops its old value. Example:
		// criteria {"2", "", "1", "7"} gives apr=15-20, schedule=50-80 and productId=7, with no
		// amount. A non-numeric or out-of-range index in the first three groups throws from
		// parseInt or the array lookup.
		investMap.clear();
		for (int i = 0; i < criteria.length && i < SCREEN_KEYS.length; i++) {
			if (criteria[i].length() > 0) {
				investMap.put(SCREEN_KEYS[i], i < SCREEN_RANGES.length
						? SCREEN_RANGES[i][Integer.parseInt(criteria[i])] : criteria[i]);
			}
		}
		screenView.setVisibility(View.GONE);
		requestData(1);
	}

	private void requestData(int page) {
		// 只要最新一次请求的结果 (搜索时逐字请求)
		requen.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		// Set after the cancel, so a handler run can only ever see the page number of the newest
		// request.
		loadPage = page;
		Map<String, String> mp = DataHandler.getNewParameters("10");
		mp.put("currPage", page + "");
		mp.put("pageSize", PAGE_SIZE + "");
		mp.put("title", title);
		// Values go out through toString, so a range such as 10-15 or a product id is sent as
		// text.
		for (Map.Entry<String, Object> en : investMap.entrySet()) {
			mp.put(en.getKey(), en.getValue().toString());
		}
		DataHandler.sendListRequest(requen, mp, fa, handler);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestData(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the page after the last one that loaded; e.g. once pages 1 and 2 have arrived
		// investPage is 2 and this requests 3. A failed load leaves investPage unchanged, so the
		// next pull retries the same page.
		requestData(investPage + 1);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DataHandler.SUCCESS) {
				try {
					JSONObject job = (JSONObject) msg.obj;
					// fastjson maps each element of list to Invest. A missing list or totalNum
					// throws JSONException, which skips the update but still runs the cleanup
					// below.
					List<Invest> list = JSON.parseArray(job.getJSONArray("list").toString(), Invest.class);
					if (loadPage == 1) {
						data.clear();
					}
					data.addAll(list);
					investPage = loadPage;
					// More pages exist while fewer rows are held than the server's total; e.g. 20
					// rows of totalNum 25 keeps pull-up enabled, and 25 of 25 disables it.
					pullList.setHasMoreData(data.size() < job.getInt("totalNum"));
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Also runs after a failure, so both refresh indicators always stop and the empty view
			// matches the rows that are kept.
			empty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
			pullList.onPullDownRefreshComplete();
			pullList.onPullUpRefreshComplete();
		}
	};

	/**
	 * 与首页相同: 未登录去登录, 未开户去开户, 满标看详情, 否则去投标
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!BaseApplication.getInstance().getUser_2().isLogged()) {
			UIManager.switcher(fa, LoginActivity.class);
		} else if (!BaseApplication.getInstance().getUser_2().isIPS()) {
			UIManager.switcher(fa, OpenPayActivity.class);
		} else {
			Invest child = data.get(position);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("borrowId", child.getId());
			map.put("title", child.getTitle());
			// A schedule of exactly 100 counts as fully funded and opens the details page; any
			// other value, e.g. 99, opens the bidding page. Both pages receive the loan's borrowId
			// and title.
			if (PersonUtils.getSchedule(child.getLoan_schedule()) == 100) {
				UIManager.switcher(fa, ProjectDetailsActivity.class, map);
			} else {
				UIManager.switcher(fa, TenderBidSeekActivity.class, map);
			}
		}
	}
}
