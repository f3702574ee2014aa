/*
 * Checks that the name and password are not empty, then sends OPT 1 with the password
 * 3DES-encrypted. The reply handler stores the parsed User as the logged-in user, has
 * UserRefreshManager refresh with -1 and a success text, and closes the screen. The register link
 * swaps to RegisterActivity and finishes this screen, so back does not return to the login.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.quanotix.BaseApplication;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.User;
import com.quanotix.lechuang.R;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.manager.UserRefreshManager;

import java.util.Map;

/**
 * 登录: user name or phone plus password (OPT 1). A failed login shows the server's msg.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText name;
	private EditText pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "登录", true, 0, R.string.tv_back, 0);
		name = (EditText) findViewById(R.id.login_name);
		pwd = (EditText) findViewById(R.id.login_pwd);
		// RegisterActivity passes the new user name
		if (getIntent().getStringExtra("name") != null) {
			name.setText(getIntent().getStringExtra("name"));
		}
		findViewById(R.id.login_bt).setOnClickListener(this);
		findViewById(R.id.login_to_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_bt:
			login();
			break;
		case R.id.login_to_register:
			UIManager.switcher(this, RegisterActivity.class);
			finish();
			break;
		default:
			break;
		}
	}

	private void login() {
		// The name is trimmed but the password is not, so spaces in a password are kept and sent.
		String str = name.getText().toString().trim();
		String pw = pwd.getText().toString();
		if (str.equals("")) {
			ToastManager.showShort(this, "请输入用户名或手机号");
			name.requestFocus();
			return;
		}
		if (pw.equals("")) {
			ToastManager.showShort(this, "请输入密码");
			pwd.requestFocus();
			return;
		}
		Map<String, String> mp = DataHandler.getNewParameters("1");
		mp.put("name", str);
		mp.put("pwd", DataHandler.encrypt3DES(pw));
		// Only a successful reply reaches the handler; DataHandler shows the msg of a failed one.
		DataHandler.sendTrueRequest(requen, mp, this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				User user = JSON.parseObject(msg.obj.toString(), User.class);
				BaseApplication.getInstance().setUser_2(user);
				// The user is stored before refresh runs, so anything refresh reads from
				// BaseApplication sees the new login.
				UserRefreshManager.getInstance().refresh(-1, "登录成功");
				finish();
			}
		}, true);
	}
}
