/*
 * Publishes a borrow request. onClick walks the four fields in order and stops at the first empty
 * one, showing its hint and focusing it. Otherwise it sends OPT 26 with each trimmed value under
 * its key, plus the user id and the productId extra. On success it shows a toast and closes.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.quanotix.BaseApplication;
import com.quanotix.engine.DataHandler;
import com.quanotix.lechuang.R;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;

import java.util.Map;

/**
 * 发布借款 (OPT 26): extra productId
 */
@SuppressLint("HandlerLeak")
public class PubBorrowActivity extends BaseActivity implements View.OnClickListener {
	private EditText[] edits;
	/** 参数名, 与 edits 对应 */
	private static final String[] KEYS = { "title", "amount", "period", "apr" };
	private static final String[] HINTS = { "请输入借款标题", "请输入借款金额", "请输入借款期限", "请输入年利率" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pub_borrow);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.publish_borrow, true, 0, R.string.tv_back, 0);
		edits = new EditText[] { (EditText) findViewById(R.id.pub_title), (EditText) findViewById(R.id.pub_amount),
				(EditText) findViewById(R.id.pub_period), (EditText) findViewById(R.id.pub_apr) };
		findViewById(R.id.pub_bn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Map<String, String> map = DataHandler.getNewParameters("26");
		// edits, KEYS and HINTS are read by the same index, so the three arrays must keep the same
		// order and length. With the title filled and the amount empty, the toast asks for the
		// amount and nothing is sent.
		for (int i = 0; i < edits.length; i++) {
			String str = edits[i].getText().toString().trim();
			if (str.length() == 0) {
				ToastManager.showShort(this, HINTS[i]);
				edits[i].requestFocus();
				return;
			}
			map.put(KEYS[i], str);
		}
		map.put("id", BaseApplication.getInstance().getUser_2().getId());
		map.put("productId", getIntent().getStringExtra("productId"));
		DataHandler.sendTrueRequest(requen, map, this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ToastManager.showShort(PubBorrowActivity.this, "发布成功");
				finish();
			}
		}, true);
	}
}
