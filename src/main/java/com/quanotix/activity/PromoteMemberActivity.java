/*
 * Shows a pull-to-refresh list of promoted members that is loaded page by page. findViews creates
 * the request queue, wires the pull listener and requests page 1. A pull down resets currPage to
 * 1, and a pull up increments it before calling sendRequest. _succ replaces the adapter for page 1
 * and appends for later pages, enabling further pull-up loading while fewer rows than totalNum are
 * shown. errListen rolls currPage back by one above page 1; it is also invoked directly for no
 * network, zero results and server errors, so those paths share the same rollback.
 */
package com.quanotix.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.PromoteMemberAdapter;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.PromoteMember;
import com.quanotix.lechuang.R;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.L;
import com.quanotix.manager.ListViewUtils;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshExListView;
import com.quanotix.slidingexpand.library.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 本期推广会员
*/

public class PromoteMemberActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ActionSlideExpandableListView> {

	/**
	 * Reassigned to each response's page, so it holds only the latest page, not the accumulated
	 * list.
	 */
	private List<PromoteMember> list = new ArrayList<PromoteMember>();
	private PullToRefreshExListView pullLv;
	private ActionSlideExpandableListView actv;
	private PromoteMemberAdapter mAdapter;// 推广会员Adapter
	private RequestQueue reque;
	private Map<String, String> proMap;
	// 当前页面;
	private int currPage = 1;

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_promote_member);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.promote_title, true, 0,
				R.string.tv_back, 0);
	}

	/**
	 * The queue is created and the first page requested here, after the list view exists, because
	 * every response callback touches pullLv and actv.
	 */
	protected void findViews() {
		super.findViews();
		reque = Volley.newRequestQueue(this);
		pullLv = (PullToRefreshExListView) findViewById(R.id.member_list);
		pullLv.setOnRefreshListener(this);
		actv = ListViewUtils.getExListView(pullLv, true, this);
		sendRequest();
	}

	void sendRequest() {
		proMap = DataHandler.getNewParameters("29");
		proMap.put("id", ((BaseApplication) getApplication()).getUser_2()
				.getId());
		// The page number is sent as a string parameter next to the user id; currPage has already
		// been changed by the pull handlers.
		proMap.put("currPage", currPage + "");
		if (!DataHandler.isNetworkConnected(PromoteMemberActivity.this)) {
			ToastManager.show(PromoteMemberActivity.this, "无法连接到网络");
			// The error listener is called by hand so that the page rollback and the pull-complete
			// reset also happen when nothing was sent.
			errListen.onErrorResponse(new VolleyError("无法连接到网络"));
		} else {
			// The timeout is 30000 ms and the retry count is 0, so a slow page fails once instead
			// of being re-sent.
			JsonObjectRequest requen = new JsonObjectRequest(
					DataHandler.getBuildUrl(proMap), null, _succ, errListen);
			// 设置超时时间，不重试
			requen.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
			reque.add(requen);
		}
	}

	/**
	 * 服务器请求成功
	*/
	Response.Listener<JSONObject> _succ = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			if (JSONManager.getError(response) == -1) {
				// optInt yields 0 when totalNum is absent, which is treated as "no content".
				int totalNum = response.optInt("totalNum");
				list = JSON.parseArray(response.optJSONObject("page").optString(
						"page"), PromoteMember.class);
				// Page 1 builds a fresh adapter, which discards older rows on pull-down; later
				// pages append to the existing adapter.
				if (currPage == 1) {
					mAdapter = new PromoteMemberAdapter(fa, list);
					actv.setAdapter(mAdapter);
				} else {
					mAdapter.addData(list);
					mAdapter.notifyDataSetChanged();
				}
				// 数据加载完成，会掉的时候listview也应该能回到正常的状态
				if (totalNum == 0) {
					// Through errListen this keeps currPage at 1 and logs. The final
					// setPullCompletedAndDate(true) still runs afterwards for this response.
					errListen.onErrorResponse(new VolleyError("0数据"));
					ToastManager.show(fa, "暂无内容");
				}
				// Example: with totalNum 25 and 20 rows shown, pull-up loading stays enabled; once
				// 25 rows are shown, it is switched off.
				pullLv.setPullLoadEnabled((mAdapter.getCount() < totalNum));
				pullLv.setHasMoreData((mAdapter.getCount() < totalNum));
			} else if (JSONManager.getError(response) == -2) {
				UIManager.getLoginDialog(fa, R.string.please_login_expired);
			} else {
				// A server error code rolls the page back like a network failure and also shows
				// the server's msg.
				errListen.onErrorResponse(new VolleyError("请求出现错误"));
				ToastManager.show(fa, response.optString("msg"));
			}
			pullLv.setPullCompletedAndDate(true);
		}
	};

	/**
	 * 服务器访问失败
	*/
	Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// A page that failed is asked for again on the next pull-up.
			if (currPage > 1) currPage -= 1;
			// This ends the pull animation with the failed flag.
			pullLv.setPullCompletedAndDate(false);
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
		// A pull down always restarts from page 1, so _succ replaces the adapter instead of
		// appending.
		currPage = 1;
		sendRequest();
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
		// The page is incremented before sending; a failure undoes this in errListen.
		currPage += 1;
		sendRequest();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This stops the dispatchers of the queue created in findViews.
		reque.stop();
	}
}
