/*
 * Lists the current user's bid records in a pull-to-refresh XListView, paging with request set
 * "40", a "currPage" value and the user id. Refresh and load-more share setRequest and dataHandler
 * but use separate listeners: a successful refresh clears mData and resets the page to 1, while a
 * successful load-more advances currPage when the reply holds records. Tapping a row opens
 * InvestDetailsActivity with that record's bid id.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.RecordBidAdapter;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.BidRecordsData;
import com.quanotix.lechuang.R;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;
import com.quanotix.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidRecordsActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView mListView;
	private List<BidRecordsData> mData;
	private RecordBidAdapter mAdapter;
	private String TAG = "BidRecordsActivity";
	private Map<String, String> paraMap;
	private int currPage = 1;
	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs before the layout is set, so BaseActivity's hooks find no views
		// here; all view setup is done in initView afterwards.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_records_bill);
		TitleManager.showTitle(this, null, R.string.records_bill_title, true, 0, R.string.tv_back, 0);
		initView();
	}

	void initView() {
		mListView = (XListView) findViewById(R.id.lv_records_bill);
		// paraMap is reused for every request; setRequest overwrites only currPage and id before
		// each send.
		paraMap = DataHandler.getNewParameters("40");
		requen = Volley.newRequestQueue(this);
		mData = new ArrayList<>();
		mAdapter = new RecordBidAdapter(BidRecordsActivity.this, mData);
		mListView.setAdapter(mAdapter);
		// Load-more stays off until dataHandler sees a reply reporting at least 18 records.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);

		setRequest(1, refreshListen);
	}

	private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
		paraMap.put("currPage", currPage + "");
		paraMap.put("id", ((BaseApplication)getApplication()).getUser_2().getId());

		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, listener,
				DataHandler.getEor(this));
		requen.add(request);
	}
	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			Log.i(TAG, jobj.toString());
			if (JSONManager.getError(jobj) == -1) {
				// Rows are cleared only on success, before dataHandler appends the new page, so a
				// refresh replaces the list; on failure the old rows stay.
				mData.clear();
				currPage = 1;
				mListView.setRefreshTime("最近更新于：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
			}
			dataHandler(jobj);
			mListView.stopRefresh();

		}
	};

	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -1) {
				if (JSONManager.getInt(jobj, "totalNum") > 0) {
					// onLoadMore asks for currPage + 1, and the page advances only on a
					// successful, non-empty reply: after a refresh currPage is 1, load-more
					// requests page 2, and success sets currPage to 2.
					currPage++;
				}
			}
			dataHandler(jobj);
			mListView.stopLoadMore();
		}
	};

	private void dataHandler(JSONObject jobj) {
		if (JSONManager.getError(jobj) == -2) {
			UIManager.getLoginDialog(this, R.string.please_login_expired);
		} else if (JSONManager.getError(jobj) == -1) {
			int totalNum = JSONManager.getInt(jobj, "totalNum");
			if (JSONManager.getError(jobj) == -1 && totalNum > 0) {
				try {
					JSONArray jArr = jobj.getJSONArray("list");
					for (int i = 0; i < jArr.length(); i++) {
						mData.add(JSON.parseObject(jArr.get(i).toString(), BidRecordsData.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mAdapter.notifyDataSetChanged();
			if (totalNum ==0) {
				Toast.makeText(BidRecordsActivity.this, this.getString(R.string.tv_empty_info), Toast.LENGTH_LONG).show();
			}
			// Once enabled, load-more is never turned off again by this code.
			if (totalNum >= 18) {
				mListView.setPullLoadEnable(true);
			}
		} else {
			Toast.makeText(this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onRefresh() {
		setRequest(1, refreshListen);
	}

	@Override
	public void onLoadMore() {
		setRequest(currPage + 1, loadMoreListen);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, Object> p = new HashMap<String, Object>();
		// mData is indexed by the row id rather than the position, which relies on the adapter's
		// getItemId returning the record's index in mData.
		p.put("borrowId", mData.get((int) id).getBid_id());
		UIManager.switcher(this, InvestDetailsActivity.class,p);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requen.stop();
	}
}
