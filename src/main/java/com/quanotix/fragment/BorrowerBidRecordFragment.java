/*
 * Shows the bid records of one loan in a pull-to-refresh list. Creating the view and pulling down
 * both load page 1; pulling up asks for the page after currPage. Each request goes through
 * DataHandler.sendListRequest, and its reply reaches handler. The handler turns the JSON rows into
 * name/info maps, replaces or appends them in data, then updates the more-data flag, the empty
 * view and both spinners. loadPage records the page in flight, so the handler knows whether to
 * clear the old rows.
 */
package com.quanotix.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.engine.DataHandler;
import com.quanotix.lechuang.R;
import com.quanotix.manager.ListViewUtils;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.Utils;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目详情: 投标记录 (OPT 36), 参数 borrowId. 下拉刷新, 上拉加载更多
 */
@SuppressLint("HandlerLeak")
public class BorrowerBidRecordFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	private static final int PAGE_SIZE = 10;
	private PullToRefreshListView pullList;
	private View empty;
	/**
	 * This list backs the SimpleAdapter, so it must be changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private RequestQueue requen;
	/** 已加载的页, 正在请求的页 */
	private int currPage, loadPage;

	public static BorrowerBidRecordFragment getInstance(Bundle bundle) {
		BorrowerBidRecordFragment fragment = new BorrowerBidRecordFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pull_list, container, false);
		empty = view.findViewById(R.id.empty);
		pullList = (PullToRefreshListView) view.findViewById(R.id.pull_list);
		ListView lv = ListViewUtils.getListView(pullList, true, fa);
		// The "name" key fills text1 and the "info" key fills text2 of each row.
		adapter = new SimpleAdapter(fa, data, android.R.layout.simple_list_item_2,
				new String[] { "name", "info" }, new int[] { android.R.id.text1, android.R.id.text2 });
		lv.setAdapter(adapter);
		pullList.setOnRefreshListener(this);
		requen = Volley.newRequestQueue(fa);
		requestData(1);
		return view;
	}

	private void requestData(int page) {
		loadPage = page;
		Map<String, String> mp = DataHandler.getNewParameters("36");
		// The fragment argument borrowId is sent under the request key bidId.
		mp.put("bidId", getArguments().getString("borrowId"));
		mp.put("currPage", page + "");
		mp.put("pageSize", PAGE_SIZE + "");
		DataHandler.sendListRequest(requen, mp, fa, handler);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestData(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestData(currPage + 1);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DataHandler.SUCCESS) {
				try {
					JSONObject job = (JSONObject) msg.obj;
					JSONArray arr = job.getJSONArray("list");
					// Only a page-1 reply clears the old rows, so a refresh replaces the list
					// while a pull-up appends to it.
					if (loadPage == 1) {
						data.clear();
					}
					for (int i = 0; i < arr.length(); i++) {
						JSONObject jo = arr.getJSONObject(i);
						Map<String, String> row = new HashMap<String, String>();
						row.put("name", jo.getString("name"));
						// The info line joins the amount, as formatted by
						// StringManager.parseAmount, four spaces and the bid time as yyyy-MM-dd
						// HH:mm.
						row.put("info", "投标金额: ￥" + StringManager.parseAmount(jo.getString("amount")) + "    "
								+ Utils.getDate("yyyy-MM-dd HH:mm", jo.getJSONObject("time").getLong("time")));
						data.add(row);
					}
					// currPage moves only after the rows have been parsed, so after a failed reply
					// the next pull-up asks for the same page again.
					currPage = loadPage;
					// With 10 rows loaded and a totalNum of 25, more data remains; at 25 of 25,
					// pulling up is turned off.
					pullList.setHasMoreData(data.size() < job.getInt("totalNum"));
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Runs for failed replies too, so the empty view always reflects whatever rows remain.
			empty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
			// Both completions are called because the handler cannot tell which gesture started
			// the request.
			pullList.onPullDownRefreshComplete();
			pullList.onPullUpRefreshComplete();
		}
	};
}
