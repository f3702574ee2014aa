/*
 * Pages the debt-transfer list ten rows at a time through operation 19. It reloads from page 1 on
 * pull-down, search edits, filter results and the refresh broadcast, and appends on pull-up. All
 * of these go through requestData, which cancels pending requests and records loadPage. The
 * handler turns each row into a map and records transferPage only when parsing succeeds. Tapping a
 * row opens its bill through operation 20. Each row's button either confirms a fixed-price
 * purchase or opens an auction dialog, and both hand the prepared parameters to TrusteeshipMgr.
 */
package com.quanotix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.activity.TransferBorrowerDetailsActivity;
import com.quanotix.adapter.AuctionRecordAdpter;
import com.quanotix.adapter.TransferAdapter;
import com.quanotix.engine.DataHandler;
import com.quanotix.lechuang.R;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.ListViewUtils;
import com.quanotix.manager.UIManager;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshListView;
import com.quanotix.trusteeship.TrusteeshipMgr;
import com.quanotix.utils.T;
import com.quanotix.view.SearchEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 债权转让列表 (OPT 19), 下拉刷新, 上拉加载更多; 标题栏的转让搜索框按标题查找.
 * 收到 com.quanotix.refresh_trans_list 广播 (债权成交、竞拍之后) 时重新加载.
 * 行的按钮: 定价的购买 (OPT 13), 竞拍的出价 (OPT 14), 经托管支付页面; 宿主为 SlidingActivity 时
 * 用 ScreenFragment 筛选
 */
@SuppressLint("HandlerLeak")
public class TransferFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener,
		ScreenFragment.ScreenListener, View.OnClickListener {
	private static final int PAGE_SIZE = 10;
	/** 筛选各组对应的参数: 年化利率, 借款金额 (区间 "最小-最大"), 借款类型 (产品id) */
	private static final String[] SCREEN_KEYS = { "apr", "amount", "productId" };
	/** R.array.interest_rate, principal 各项的区间 */
	private static final String[][] SCREEN_RANGES = {
			{ "-10", "10-15", "15-20", "20-" },
			{ "-10000", "10000-50000", "50000-100000", "100000-" } };
	private View empty;
	private RequestQueue requen;
	/**
	 * Page of the newest request; the handler replaces the rows when it is 1 and copies it into
	 * transferPage only after a successful parse.
	 */
	private int loadPage;
	/** 搜索的标题 */
	private String title = "";

	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads from the first page after a trade or bid, so prices and states are current.
			requestData(1);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Listens for com.quanotix.refresh_trans_list from attach to detach. It can fire before
		// onActivityCreated, which is why requestData checks for a queue.
		activity.registerReceiver(mRefreshReceiver, new IntentFilter("com.quanotix.refresh_trans_list"));
	}

	@Override
	public void onDetach() {
		fa.unregisterReceiver(mRefreshReceiver);
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pull_list, container, false);
		empty = view.findViewById(R.id.empty);
		mTransferPullRefresh = (PullToRefreshListView) view.findViewById(R.id.pull_list);
		mTransferListView = ListViewUtils.getListView(mTransferPullRefresh, true, fa);
		// The handler, onItemClick and onClick all read this one list, so adapter positions and
		// button tags are indices into it.
		listTransfer = new ArrayList<Map<String, Object>>();
		transferAdapter = new TransferAdapter(fa, listTransfer);
		// The adapter's row buttons call onClick below, which reads the row index from the
		// button's tag.
		transferAdapter.setOnBuyListener(this);
		mTransferListView.setAdapter(transferAdapter);
		mTransferListView.setOnItemClickListener(this);
		mTransferPullRefresh.setOnRefreshListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		requen = Volley.newRequestQueue(fa);
		// Created before the first requestData below, which copies its entries into every request.
		transferMap = new HashMap<String, Object>();
		// The transfer search box is part of the host's title bar; when it is absent, title stays
		// empty and all transfers are listed.
		SearchEditText search = (SearchEditText) fa.findViewById(R.id.top_transfer_search_edit);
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
					title = s.toString().trim();
					requestData(1);
				}
			});
		}
		requestData(1);
	}

	private void requestData(int page) {
		// The queue exists only after onActivityCreated, so a request triggered earlier, for
		// example by the broadcast, is dropped rather than queued.
		if (requen == null) {
			return;
		}
		// 只要最新一次请求的结果
		requen.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		// Set after the cancel, so the handler only ever sees the newest page number.
		loadPage = page;
		Map<String, String> mp = DataHandler.getNewParameters("19");
		mp.put("currPage", page + "");
		mp.put("pageSize", PAGE_SIZE + "");
		mp.put("title", title);
		for (Map.Entry<String, Object> en : transferMap.entrySet()) {
			mp.put(en.getKey(), en.getValue().toString());
		}
		DataHandler.sendListRequest(requen, mp, fa, handler);
	}

	/**
	 * 筛选结果: 每组一项, "" 为不限, 前两组为数组下标, 最后一组为产品id
	 */
	@Override
	public void onScreen(String[] criteria) {
		// Cleared first so that an unlimited group drops its old value. Example: criteria {"3",
		// "", "5"} gives apr=20- and productId=5 with no amount. Values in the first two groups
		// must be valid numeric indices, or parseInt or the array lookup throws.
		transferMap.clear();
		for (int i = 0; i < criteria.length && i < SCREEN_KEYS.length; i++) {
			if (criteria[i].length() > 0) {
				transferMap.put(SCREEN_KEYS[i], i < SCREEN_RANGES.length
						? SCREEN_RANGES[i][Integer.parseInt(criteria[i])] : criteria[i]);
			}
		}
		requestData(1);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestData(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests the page after the last successful one; after page 2 has loaded this asks for
		// 3. A failed load leaves transferPage as it was, so the next pull retries that page.
		requestData(transferPage + 1);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DataHandler.SUCCESS) {
				try {
					JSONObject job = (JSONObject) msg.obj;
					JSONArray arr = job.getJSONArray("list");
					if (loadPage == 1) {
						listTransfer.clear();
					}
					for (int i = 0; i < arr.length(); i++) {
						// Each row becomes a key-value map through JSONManager, and the click
						// handlers read it by field names such as title, id, type and
						// transfer_price.
						listTransfer.add(JSONManager.getMapForJson(arr.getJSONObject(i)));
					}
					transferPage = loadPage;
					// Example: 10 rows of totalNum 14 keeps pull-up on, and 14 of 14 turns it off.
					mTransferPullRefresh.setHasMoreData(listTransfer.size() < job.getInt("totalNum"));
					transferAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Also runs after a failure, ending both refresh animations and keeping the empty view
			// in step with the rows held.
			empty.setVisibility(listTransfer.isEmpty() ? View.VISIBLE : View.GONE);
			mTransferPullRefresh.onPullDownRefreshComplete();
			mTransferPullRefresh.onPullUpRefreshComplete();
		}
	};

	/**
	 * 转让标的账单: TransferBorrowerDetailsActivity 以 opt、key、value 组成请求
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, Object> child = listTransfer.get(position);
		Intent it = new Intent(fa, TransferBorrowerDetailsActivity.class);
		it.putExtra("title", String.valueOf(child.get("title")));
		// Operation 20 keyed by transferId is the same bill request that onClick uses to load the
		// auction records.
		it.putExtra("opt", "20");
		it.putExtra("key", "transferId");
		it.putExtra("value", String.valueOf(child.get("id")));
		startActivity(it);
	}

	/**
	 * 购买 (定价, 确认后) 或 竞拍 (先看竞拍记录, 再出价), 经托管支付页面
	 */
	@Override
	public void onClick(View v) {
		// The button's tag must be an Integer row index into listTransfer; any other tag type
		// fails the cast.
		Map<String, Object> child = listTransfer.get((Integer) v.getTag());
		// Type "2" marks an auction, sent as operation 14; any other type is treated as a
		// fixed-price purchase, operation 13. Both requests carry the user id and the transferId.
		final boolean auction = "2".equals(String.valueOf(child.get("type")));
		final Map<String, String> mp = DataHandler.getNewParameters(auction ? "14" : "13");
		mp.put("id", BaseApplication.getInstance().getUser_2().getId());
		mp.put("transferId", String.valueOf(child.get("id")));
		if (!auction) {
			// The purchase is sent only from the dialog's confirm listener; the dialog's other
			// button has no action of its own, and this method returns at once.
			UIManager.getCommonDialog(fa, "确定以￥" + T.parseDouble(String.valueOf(child.get("transfer_price")))
					+ "购买该债权？", null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TrusteeshipMgr.debtTradeForDirect(fa, requen, mp);
				}
			}).show();
			return;
		}
		// In the auction dialog, the floor price and the current top offer come from the row, and
		// the record list starts empty until the bill request answers.
		final View view = View.inflate(fa, R.layout.dialog_transfer_auction, null);
		final Dialog dialog = UIManager.getBottomShowDialog(fa, view);
		((TextView) view.findViewById(R.id.auction_info)).setText("转让底价：￥"
				+ T.parseDouble(String.valueOf(child.get("transfer_price"))) + "\n最高出价：￥"
				+ T.parseDouble(String.valueOf(child.get("max_offer_price"))));
		final List<Map<String, Object>> offers = new ArrayList<Map<String, Object>>();
		final AuctionRecordAdpter adapter = new AuctionRecordAdpter(fa, offers);
		((ListView) view.findViewById(R.id.auction_list)).setAdapter(adapter);
		// 竞拍记录: 该债权的账单 (OPT 20) 中的 list
		Map<String, String> bill = DataHandler.getNewParameters("20");
		bill.put("transferId", mp.get("transferId"));
		// The records arrive asynchronously, possibly after the dialog is shown; a missing list
		// leaves them empty.
		DataHandler.sendTrueRequest(requen, bill, fa, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONArray arr = ((JSONObject) msg.obj).optJSONArray("list");
				for (int i = 0; arr != null && i < arr.length(); i++) {
					offers.add(JSONManager.getMapForJson(arr.optJSONObject(i)));
				}
				adapter.notifyDataSetChanged();
			}
		}, false);
		view.findViewById(R.id.auction_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only emptiness is checked. The trimmed text goes into the shared mp as
				// offerPrice just before the trade call, so a fixed-price purchase never carries
				// it.
				String price = ((EditText) view.findViewById(R.id.auction_price)).getText().toString().trim();
				if (price.length() == 0) {
					Toast.makeText(fa, "请输入出价金额", Toast.LENGTH_SHORT).show();
					return;
				}
				dialog.dismiss();
				mp.put("offerPrice", price);
				TrusteeshipMgr.debtTradeForAuction(fa, requen, mp);
			}
		});
		dialog.show();
	}
}
