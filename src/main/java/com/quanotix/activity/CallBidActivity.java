/*
 * Shows a paged list of bids fetched from the server with request type "91" for the logged-in
 * user, with pull-to-refresh and load-more. initData builds the shared parameter map AuditMap and
 * sends the first request. onRefresh and onLoadMore then rewrite its "currPage" entry from the
 * page field and send again. successLisen fills the shared listAudit that mAdapter displays,
 * clearing it for page 1 and appending for later pages. Tapping a row opens the investment details
 * for that bid's id.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.CallBidAdapter;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.AuditBid;
import com.quanotix.lechuang.R;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.manager.Utils;
import com.quanotix.view.XListView;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 91该页面
 * 
 * @Description: 招标中
 * 
 */
public class CallBidActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private CallBidAdapter mAdapter;
	private XListView mListView;
	private RequestQueue requen;
	private String DOMAIN;
	/**
	 * 1-based page number sent as "currPage". Refresh resets it to 1, load-more raises it before
	 * sending, and an empty or failed later page lowers it again.
	 */
	private int page = 1;
	List<Map<String, Object>> data;
	private Map<String, String> AuditMap;
	private LinkedList<AuditBid> listAudit;
	protected static final int REFRESH_LIST = 0;
	private static final int SERVICE_ERR = 1;
	/**
	 * handleMessage does nothing for any message code, so this handler serves only to post the
	 * delayed runnables in onLoadMore and refreshXlistView.
	 */
	Handler hd = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SERVICE_ERR:
				break;

			default:
				break;
			}
		};
	};
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			L.v("招标中的借款---91" + response.toString());
			try {
				// An "error" of -1 means success. -2 shows the login-expired dialog, and any other
				// value logs through errListen and toasts the server's "msg".
				if (response.getInt("error") == -1) {
					// Clearing only on page 1 makes a refresh replace the list, while load-more
					// replies append to it.
					if (page == 1) {
						listAudit.clear();
					}
					int totalNum = response.getInt("totalNum");
					JSONArray jary = response.getJSONArray("page");
					if (jary.length() > 0) {
						for (int i = 0; i < jary.length(); i++) {
							JSONObject obj = jary.getJSONObject(i);
							// Each item is parsed whole by fastjson, then the listed fields are
							// read again and set explicitly. The image name becomes a full URL
							// through Utils.getImageUrl, and the envelope's totalNum is copied
							// onto every item. A missing key throws JSONException, which the catch
							// below prints, leaving items added so far without an adapter notify.
							AuditBid audit = JSON.parseObject(jary
									.getJSONObject(i).toString(),
									AuditBid.class);
							String id = obj.getString("id");
							String title = obj.getString("title");
							String small_image_filename = obj
									.getString("small_image_filename");
							String product_item_count = obj
									.getString("product_item_count");
							String user_item_count_false = obj
									.getString("user_item_count_false");
							int loan_schedule = obj.getInt("loan_schedule");
							audit.setTitle(title);
							audit.setId(id);
							audit.setProduct_item_count(product_item_count);
							audit.setSmall_image_filename(Utils
									.getImageUrl(small_image_filename));
							audit.setUser_item_count_false(user_item_count_false);
							audit.setTotalNum(totalNum);
							audit.setLoan_schedule(loan_schedule);
							listAudit.add(audit);
						}
						mAdapter.notifyDataSetChanged();
					} else {
						// A refresh may have just cleared the list.
						mAdapter.notifyDataSetChanged();
						errListen
								.onErrorResponse(new VolleyError("0" + "数据"));
						ToastManager.show(CallBidActivity.this, "暂无内容");
						// For example, an empty reply for page 3 sets page back to 2. Load-more
						// also stays off until onRefresh turns it on again.
						page--;
						mListView.setPullLoadEnable(false);
					}
				} else if (response.getInt("error") == -2) {
					UIManager.getLoginDialog(CallBidActivity.this,
							R.string.please_login_expired);
				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.show(CallBidActivity.this,
							response.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	private Response.ErrorListener errListen = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_bid);
		TitleManager.showTitle(this, null,
				R.string.call_bid_title, true, 0,
				R.string.tv_back, 0);
		initView();
		initData();
	}

	void initView() {
		mListView = (XListView) findViewById(R.id.lv_call_bid);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
	}

	void initData() {
		DOMAIN = DataHandler.DOMAIN;
		// lv加载数据
		listAudit = new LinkedList<AuditBid>();
		mAdapter = new CallBidAdapter(this, listAudit);
		mListView.setAdapter(mAdapter);
		requen = Volley.newRequestQueue(this);
		// The same map object is reused by every later request, so "currPage" must be updated
		// before each getBuildUrl call.
		AuditMap = DataHandler.getNewParameters("91");
		AuditMap
				.put("id", ((BaseApplication) getApplication()).getUser_2()
						.getId()
						+ "");
		AuditMap.put("currPage", page + "");
		// The network check happens only on this first load; refresh and load-more send without
		// it.
		if (!DataHandler.isNetworkConnected(CallBidActivity.this)) {
			ToastManager.show(CallBidActivity.this, "无法连接到网络");
		} else {
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(AuditMap), null, successLisen,
					errListen);
			requen.add(request);

		}
	}

	/**
	 * page_type=0 91
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		// The click position is shifted down by one to index listAudit, so position 1 maps to the
		// first bid.
		String id = listAudit.get(position-1).getId();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("borrowId", id + "");
		// The bid id travels as "borrowId" together with page_type 0.
		map.put("page_type", 0);
		UIManager.switcher(this, InvestDetailsActivity.class, map);

	}

	@Override
	public void onRefresh() {
		// 如果下拉刷新
		page = 1;
		AuditMap.put("currPage", page + "");
		// Sent at once, whereas load-more waits one second before building its request.
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(AuditMap), null, successLisen,
				errListen);
		requen.add(request);
		// The header and footer indicators stop after one second whether or not the reply has
		// arrived yet.
		refreshXlistView();
		mAdapter.notifyDataSetChanged();
		// Re-enables load-more, which an empty page may have switched off.
		mListView.setPullLoadEnable(true);

	}

	public void onLoadMore() {
		// page is raised now, but the URL is built a second later from whatever "currPage"
		// AuditMap holds at that moment.
		page++;
		AuditMap.put("currPage", page + "");
		hd.postDelayed(new Runnable() {
			public void run() {
				JsonObjectRequest request = new JsonObjectRequest(
						DataHandler.getBuildUrl(AuditMap), null,
						successLisen, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// The page that failed is asked for again on the next load-more.
								page--;
								errListen.onErrorResponse(error);
							}
						});
				requen.add(request);
				// This notify runs right after queueing, before any reply; the success listener
				// notifies again when the items arrive.
				mAdapter.notifyDataSetChanged();
				mListView.stopLoadMore();
			}
		}, 1000);
	}

	private void refreshXlistView() {
		hd.postDelayed(new Runnable() {
			public void run() {
				mListView.stopLoadMore();
				mListView.stopRefresh();
				// The label shows the current time in the default locale's format.
				mListView.setRefreshTime("最近更新于："
						+ new Date().toLocaleString());
			}
		}, 1000);
	}

}
