/*
 * Shows the details of one transfer borrower bill fetched from the server. init builds a request
 * whose option, parameter name and value all come from the intent extras, and sends it through a
 * new Volley queue. initListener passes the reply to initData. initData shows the server message
 * when the error code is not -1; otherwise it parses the reply into a
 * TransferBorrowerDetailsEntity and fills the text views.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.TransferBorrowerDetailsEntity;
import com.quanotix.lechuang.R;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.utils.DateUtils;

import java.util.Map;

import org.json.JSONObject;

public class TransferBorrowerDetailsActivity extends BaseActivity {
	/** 系列应答监听 */
	private Response.Listener<JSONObject> initListener = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject jobj) {
			initData(jobj);
		};
	};

	/**
	 * 初始化方法
	 */
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_transfer_borrwerbill_details);
		super.onCreate(savedInstanceState);

		// 获取标题
		String title = getIntent().getExtras().getString("title");
		// 显示标题
		TitleManager.showTitle(this, null, title, true, 0, R.string.tv_back, 0);
	}

	/**
	 * 初始化方法
	 */
	protected void init() {
		super.init();
		Object opt = getIntent().getExtras().get("opt");
		Object key = getIntent().getExtras().get("key");
		Object value = getIntent().getExtras().get("value");

		// The extras are turned into strings by concatenation, so a missing one becomes the text
		// "null".
		Map<String, String> p = DataHandler.getParameters(opt + "");
		p.put(key + "", value + "");

		// Each call creates its own request queue; the error listener comes from DataHandler.
		RequestQueue requen = Volley.newRequestQueue(this);
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(p), null, initListener,
				DataHandler.getEor(this));
		requen.add(request);
	}

	/**
	 * 初始化数据
	 * 
	 * @param jobj
	 *            --服务端返回的数据
	 */
	private void initData(JSONObject jobj) {

		// Only -1 counts as success; any other code shows the server message and leaves the fields
		// unfilled.
		if (JSONManager.getError(jobj) != -1) {
			Toast.makeText(this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT)
					.show();
		} else {
			// fastjson maps the reply's keys onto the entity's properties.
			TransferBorrowerDetailsEntity mData = JSON.parseObject(
					jobj.toString(), TransferBorrowerDetailsEntity.class);
			// Collected capital, interest and received amounts that are absent from the reply are
			// set to "0" before formatting; the other amounts are formatted as received.
			if (mData.getCollectCapital() == null) {
				mData.setCollectCapital("0");
			}
			if (mData.getInterestSum() == null) {
				mData.setInterestSum("0");
			}
			if (mData.getReceivedAmount() == null) {
				mData.setReceivedAmount("0");
			}
			((TextView) findViewById(R.id.transfer_borrower_details_borrowid))
					.setText(mData.getBorrowid());
			((TextView) findViewById(R.id.transfer_borrower_details_borrowerName))
					.setText(mData.getBorrowerName());
			((TextView) findViewById(R.id.transfer_borrower_details_borrowType))
					.setText(mData.getBorrowType());
			((TextView) findViewById(R.id.transfer_borrower_details_borrowTitle))
					.setText(mData.getBorrowTitle());
			((TextView) findViewById(R.id.transfer_borrower_details_bidCapital))
					.setText(StringManager.parseAmount(mData.getBidCapital()) + "元");
			((TextView) findViewById(R.id.transfer_borrower_details_annualRate))
					.setText(StringManager.parseAmount(mData.getAnnualRate()) + "%");
			((TextView) findViewById(R.id.transfer_borrower_details_interestSum))
					.setText(StringManager.parseAmount(mData.getInterestSum()) + "元");
			((TextView) findViewById(R.id.transfer_borrower_details_receivedAmount))
					.setText(StringManager.parseAmount(mData.getReceivedAmount()) + "元");
			((TextView) findViewById(R.id.transfer_borrower_details_surplusAmount))
					.setText(StringManager.parseAmount(mData.getRemain_received_amount()) + "元");
			((TextView) findViewById(R.id.transfer_borrower_details_expiryDate))
					.setText(DateUtils.parseMicroDateStr(mData.getExpiryDate()));
			((TextView) findViewById(R.id.transfer_borrower_details_collectCapital))
					.setText(StringManager.parseAmount(mData.getCollectCapital()) + "元");

		}
	}

}
