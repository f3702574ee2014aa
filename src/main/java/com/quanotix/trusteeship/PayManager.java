/*
 * Links the app's server calls to the payment page. sendProcessToPay posts an operation through
 * DataHandler and, on a reply, starts WebViewPaymentActivity for result with the reply's
 * htmlParam. showOpenDialog sends a user without an account to OpenPayActivity. Callers match
 * REQUEST_PAY in onActivityResult, as OpenPayActivity does.
 */
package com.quanotix.trusteeship;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.volley.RequestQueue;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.UIManager;

import org.json.JSONObject;

import java.util.Map;

/**
 * 托管支付: sends the operation, then opens the payment platform's page (WebViewPaymentActivity)
 * with the form of the reply.
 */
public class PayManager {

	/**
	 * Request code of WebViewPaymentActivity
	 */
	public static final int REQUEST_PAY = 2056;

	/**
	 * On success starts WebViewPaymentActivity (for result REQUEST_PAY) with "html" = the reply's
	 * htmlParam (for "开户" a URL) and "type". A failure shows msg, -2 the login dialog.
	 *
	 * @param showDialog a progress dialog while waiting
	 */
	public static void sendProcessToPay(final Activity activity, RequestQueue queue,
			Map<String, String> params, final String type, boolean showDialog) {
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one, normally the main thread.
		DataHandler.sendTrueRequest(queue, params, activity, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONObject json = (JSONObject) msg.obj;
				Intent intent = new Intent(activity, WebViewPaymentActivity.class);
				// optString gives an empty string when htmlParam is missing, so the intent still
				// starts.
				intent.putExtra("html", json.optString("htmlParam"));
				intent.putExtra("type", type);
				activity.startActivityForResult(intent, REQUEST_PAY);
			}
		}, showDialog);
	}

	/**
	 * The payment account is not open yet: offers to open it (OpenPayActivity).
	 */
	public static void showOpenDialog(final Activity activity) {
		UIManager.getCommonDialog(activity,
				"您还没有开通" + TrusteeshipMgr.getPlatformName() + "账户，是否立即开通？",
				null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIManager.switcher(activity, OpenPayActivity.class);
					}
				}).show();
	}
}
