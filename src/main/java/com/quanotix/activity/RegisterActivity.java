/*
 * Registers a new account. onCreate wires the code button and the submit button to onClick. The
 * code button checks the phone number and then asks ComAsk for an SMS code. The submit button runs
 * register(), which checks the required fields and sends OPT 2. On success it opens LoginActivity
 * with the chosen name and closes this screen.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.lechuang.R;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册: name, phone with SMS code (OPT 4), password and an optional recommender (OPT 2), then
 * back to the login screen with the new name.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText name;
	private EditText phone;
	private EditText code;
	private EditText pwd;
	private EditText recommend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "注册", true, 0, R.string.tv_back, 0);
		name = (EditText) findViewById(R.id.reg_name);
		phone = (EditText) findViewById(R.id.reg_phone);
		code = (EditText) findViewById(R.id.reg_code);
		pwd = (EditText) findViewById(R.id.reg_pwd);
		recommend = (EditText) findViewById(R.id.reg_recommend);
		findViewById(R.id.reg_getcode).setOnClickListener(this);
		findViewById(R.id.reg_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_getcode:
			// A malformed number stops here with a toast and focus on the phone field, so no code
			// request is sent. The clicked view is cast to Button because ComAsk.getVerifyCode
			// takes it for the countdown.
			if (!StringManager.isMobileNO(phone.getText().toString())) {
				ToastManager.showShort(this, "请输入正确的手机号码");
				phone.requestFocus();
				break;
			}
			// OPT 4, with the 60 s countdown on the button
			ComAsk.getVerifyCode(phone.getText().toString(), this, (Button) v);
			break;
		case R.id.reg_bt:
			register();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the fields, builds the OPT 2 parameter map and sends it; the only visible result is
	 * the toast and the switch to the login screen in the handler.
	 */
	private void register() {
		// each empty field stops with its message
		EditText[] ets = { name, phone, code, pwd };
		String[] tips = { "请输入用户名", "请输入手机号码", "请输入短信验证码", "请输入登录密码" };
		// ets and tips are parallel arrays, so index i pairs a field with its message. Values are
		// trimmed, so a field holding only spaces counts as empty. Only the first empty field in
		// the order name, phone, code, password is reported.
		for (int i = 0; i < ets.length; i++) {
			if (ets[i].getText().toString().trim().equals("")) {
				ToastManager.showShort(this, tips[i]);
				ets[i].requestFocus();
				return;
			}
		}
		// Declared final so the anonymous Handler below can capture it and pass it on to the login
		// screen.
		final String userName = name.getText().toString().trim();
		Map<String, String> mp = DataHandler.getNewParameters("2");
		mp.put("name", userName);
		mp.put("cellPhone", phone.getText().toString().trim());
		mp.put("randomCode", code.getText().toString().trim());
		// Unlike the other fields, the password is not trimmed, so surrounding spaces become part
		// of it before encrypt3DES turns it into the value sent.
		mp.put("pwd", DataHandler.encrypt3DES(pwd.getText().toString()));
		String rec = recommend.getText().toString().trim();
		// recommendName is added only when something was typed, so an empty recommender leaves the
		// key out of the request.
		if (!rec.equals("")) {
			mp.put("recommendName", rec);
		}
		// The handler reads nothing from msg; receiving a message is treated as a finished
		// registration.
		DataHandler.sendTrueRequest(requen, mp, this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ToastManager.showShort(RegisterActivity.this, "注册成功，请登录");
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", userName);
				// finish() follows the switch, so Back from the login screen does not return to
				// the filled-in form.
				UIManager.switcher(RegisterActivity.this, LoginActivity.class, map);
				finish();
			}
		}, true);
	}
}
