/*
 * Sends an in-site message to the user named by the receiverName extra. The same extra is used
 * both for the label and for the OPT 31 request. The request carries the current user's id and the
 * trimmed title and content. On reply the screen shows a toast and closes.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanotix.BaseApplication;
import com.quanotix.engine.DataHandler;
import com.quanotix.lechuang.R;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;

import java.util.Map;

/**
 * 发站内信 (OPT 31): extra receiverName
 */
@SuppressLint("HandlerLeak")
public class SendMessageActivity extends BaseActivity implements View.OnClickListener {
	private EditText title, content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_send_message);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "发送站内信", true, 0, R.string.tv_back, 0);
		((TextView) findViewById(R.id.msg_receiver)).setText("收件人：" + getIntent().getStringExtra("receiverName"));
		title = (EditText) findViewById(R.id.msg_title);
		content = (EditText) findViewById(R.id.msg_content);
		findViewById(R.id.msg_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both values are trimmed before the checks, so text made only of spaces is rejected. The
		// title is checked before the content, and only the first missing one is reported.
		String t = title.getText().toString().trim();
		String c = content.getText().toString().trim();
		if (t.length() == 0) {
			ToastManager.showShort(this, "请输入标题");
			return;
		}
		if (c.length() == 0) {
			ToastManager.showShort(this, "请输入内容");
			return;
		}
		Map<String, String> map = DataHandler.getNewParameters("31");
		map.put("id", BaseApplication.getInstance().getUser_2().getId());
		map.put("receiverName", getIntent().getStringExtra("receiverName"));
		map.put("title", t);
		map.put("content", c);
		// The handler does not look at msg; any reply it gets leads to the success toast and
		// finish().
		DataHandler.sendTrueRequest(requen, map, this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ToastManager.showShort(SendMessageActivity.this, "发送成功");
				finish();
			}
		}, true);
	}
}
