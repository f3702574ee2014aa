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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.activity.TransferBorrowerDetailsActivity;
import com.quanotix.adapter.TransferAdapter;
import com.quanotix.engine.DataHandler;
import com.quanotix.lechuang.R;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.ListViewUtils;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshListView;
import com.quanotix.view.SearchEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 债权转让列表 (OPT 19), 下拉刷新, 上拉加载更多; 标题栏的转让搜索框按标题查找.
 * 收到 com.quanotix.refresh_trans_list 广播 (债权成交、竞拍之后) 时重新加载
 */
@SuppressLint("HandlerLeak")
public class TransferFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
	private static final int PAGE_SIZE = 10;
	private View empty;
	private RequestQueue requen;
	private int loadPage;
	/** 搜索的标题 */
	private String title = "";

	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			requestData(1);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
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
		listTransfer = new ArrayList<Map<String, Object>>();
		transferAdapter = new TransferAdapter(fa, listTransfer);
		mTransferListView.setAdapter(transferAdapter);
		mTransferListView.setOnItemClickListener(this);
		mTransferPullRefresh.setOnRefreshListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		requen = Volley.newRequestQueue(fa);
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
		loadPage = page;
		Map<String, String> mp = DataHandler.getNewParameters("19");
		mp.put("currPage", page + "");
		mp.put("pageSize", PAGE_SIZE + "");
		mp.put("title", title);
		DataHandler.sendListRequest(requen, mp, fa, handler);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestData(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestData(transferPage + 1);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				try {
					JSONObject job = (JSONObject) msg.obj;
					JSONArray arr = job.getJSONArray("list");
					if (loadPage == 1) {
						listTransfer.clear();
					}
					for (int i = 0; i < arr.length(); i++) {
						listTransfer.add(JSONManager.getMapForJson(arr.getJSONObject(i)));
					}
					transferPage = loadPage;
					mTransferPullRefresh.setHasMoreData(listTransfer.size() < job.getInt("totalNum"));
					transferAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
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
		it.putExtra("opt", "20");
		it.putExtra("key", "transferId");
		it.putExtra("value", String.valueOf(child.get("id")));
		startActivity(it);
	}
}
