/*
 * Shows one loan product. onCreate requests OPT 25 with the id extra as productId. handler renders
 * four fields of the JSON reply as HTML and reveals the description button. The raw reply is kept
 * in info so that onClick can pass it, with the same product id, to ProductDescripActivity.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanotix.engine.DataHandler;
import com.quanotix.lechuang.R;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.TitleManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 借款产品 (OPT 25): extras id (产品id), title (产品名). 产品描述页读 extra info (应答的 JSON) 和 productId
 */
@SuppressLint("HandlerLeak")
public class BorrowInfoActivity extends BaseActivity implements View.OnClickListener {
	/** 产品详情应答 */
	private String info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_text_page);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, getIntent().getStringExtra("title"), true, 0, R.string.tv_back, 0);
		Button bn = (Button) findViewById(R.id.page_bn);
		bn.setText("产品描述");
		bn.setOnClickListener(this);

		Map<String, String> map = DataHandler.getNewParameters("25");
		map.put("productId", getIntent().getStringExtra("id"));
		DataHandler.sendTrueRequest(requen, map, this, handler, true);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject jo = (JSONObject) msg.obj;
			info = jo.toString();
			String k = "#333333", v = "#666666";
			// optString yields an empty string for a missing key, so a missing field shows only
			// its fixed prefix and suffix, for example ￥元 for the amount range.
			String str = PersonUtils.gethtmlText(k, "产品特点：", v, jo.optString("productFeatures"))
					+ PersonUtils.gethtmlText(k, "<br/>适合人群：", v, jo.optString("suitsCrowd"))
					+ PersonUtils.gethtmlText(k, "<br/>额度范围：", v, "￥" + jo.optString("limitRange") + "元")
					+ PersonUtils.gethtmlText(k, "<br/>贷款利率：", v, jo.optString("loanRate") + "%(年利率)");
			((TextView) findViewById(R.id.page_tv)).setText(Html.fromHtml(str));
			// The button is made visible only after info has been set, so a tap from here on
			// always passes the reply to the description page.
			findViewById(R.id.page_bn).setVisibility(View.VISIBLE);
		}
	};

	@Override
	public void onClick(View v) {
		Intent it = new Intent(this, ProductDescripActivity.class);
		it.putExtra("info", info);
		it.putExtra("productId", getIntent().getStringExtra("id"));
		startActivity(it);
	}
}
