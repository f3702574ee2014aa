/*
 * Wraps a few server calls used across screens. Each builds an OPT parameter map through
 * DataHandler, sends it, and turns the reply into a toast, a button state or a Bundle for the
 * caller's Handler. Each call creates its own Volley request queue from the activity.
 */
package com.quanotix.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.entity.User;

import org.json.JSONObject;

import java.util.Map;

/**
 * Small requests shared by several screens.
 */
public class ComAsk {

	/**
	 * 获取短信验证码 (OPT 4). The button counts down 60 s after a sent code; after a failure it is
	 * enabled again at once.
	 */
	public static void getVerifyCode(String phone, final FragmentActivity act, final Button button) {
		// Disabled before sending, so repeated taps cannot request more codes while the reply is
		// pending.
		button.setEnabled(false);
		Map<String, String> mp = DataHandler.getNewParameters("4");
		mp.put("cellPhone", phone);
		// showMsg and sendFailure are both on. A failed reply therefore shows its msg and still
		// reaches this handler, which re-enables the button.
		DataHandler.sendRequest(Volley.newRequestQueue(act), mp, act, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DataHandler.SUCCESS) {
					String text = ((JSONObject) msg.obj).optString("msg");
					Toast.makeText(act, text.length() > 0 ? text : "短信验证码发送成功",
							Toast.LENGTH_SHORT).show();
					// 60000 ms in 1000 ms ticks keeps the button disabled for about 60 seconds.
					new ButtonsCd(60000, 1000, button).start();
				} else {
					button.setEnabled(true);
				}
			}
		}, false, true, true);
	}

	/**
	 * 安全手机、邮箱状态 (OPT 6). The handler gets a Bundle with status (phone bound), PhoMail (the
	 * phone, or "null"), email and emailStatus.
	 */
	public static void getPhoneStatus(Activity act, final Handler handler) {
		Map<String, String> mp = DataHandler.getNewParameters("6");
		mp.put("id", getUser(act).getId());
		// sendTrueRequest delivers only successful replies. msg.obj is therefore always the reply
		// JSON here, and the caller's handler hears nothing on failure.
		DataHandler.sendTrueRequest(Volley.newRequestQueue(act), mp, act, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONObject json = (JSONObject) msg.obj;
				Bundle data = new Bundle();
				data.putBoolean("status", json.optBoolean("status"));
				// Absent fields come back as the string "null", not Java null, so callers must
				// compare text.
				data.putString("PhoMail", json.optString("PhoMail", "null"));
				data.putString("email", json.optString("email", "null"));
				data.putBoolean("emailStatus", json.optBoolean("emailStatus"));
				// Only the Bundle carries the result; the forwarded message's obj stays empty.
				Message m = handler.obtainMessage(DataHandler.SUCCESS);
				m.setData(data);
				handler.sendMessage(m);
			}
		}, false);
	}

	/**
	 * 重新发送邮箱激活邮件 (OPT 8)
	 */
	public static void getSendActEmail(final FragmentActivity act) {
		Map<String, String> mp = DataHandler.getNewParameters("8");
		mp.put("id", getUser(act).getId());
		// The final true shows a progress dialog while the request runs.
		DataHandler.sendTrueRequest(Volley.newRequestQueue(act), mp, act, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String text = ((JSONObject) msg.obj).optString("msg");
				Toast.makeText(act, text.length() > 0 ? text : "激活邮件已发送", Toast.LENGTH_SHORT).show();
			}
		}, true);
	}

	/**
	 * The logged-in user (never null).
	 */
	public static User getUser(Context context) {
		return BaseApplication.getInstance().getUser_2();
	}
}
