/*
 * Central network layer. An operation is a parameter map keyed by OPT, sent by Volley as a POST
 * form or a GET query; replies are parsed as JSON and routed by their error code. All the
 * map-based send methods funnel into send with different flags. The flags control a progress
 * dialog, toasting failures, forwarding failures to the Handler, and showing the login dialog on
 * -2. Uploads bypass Volley and run a hand-written multipart POST on a background thread. DOMAIN
 * must be set before any call, since every URL is built from it.
 */
package com.quanotix.engine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.quanotix.BaseApplication;
import com.quanotix.lechuang.R;
import com.quanotix.manager.L;
import com.quanotix.manager.UIManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Server access. Every operation goes to DOMAIN + "/app/service" with the parameter map (it
 * always holds "OPT"): as a GET query (getBuildUrl) or as a POST form (the send methods). The
 * reply is a JSON object with error (-1 ok, -2 login expired, other failure) and msg.
 */
public class DataHandler {

	/**
	 * 服务器根地址, set from R.string.server_root by BaseApplication.
	 */
	public static String DOMAIN;

	/**
	 * 安装包下载地址 (only the old UpdateManager reads it)
	 */
	public static String URL_DOWNURL = "/app/lechuang.apk";

	public static final String SERVICE_PATH = "/app/service";
	public static final String UPLOAD_PATH = "/app/upload";

	/**
	 * what of a successful reply
	 */
	public static final int SUCCESS = 200;
	/**
	 * error of a request that got no usable reply
	 */
	public static final int NET_ERROR = -100;

	private static final String KEY_3DES = "lechuangquanotix20161215";
	/**
	 * Milliseconds. Used for the Volley socket timeout and for the upload's connect and read
	 * timeouts.
	 */
	private static final int TIMEOUT = 20000;

	/**
	 * Each call returns a fresh mutable HashMap, so callers can add fields without sharing state.
	 */
	public static Map<String, String> getNewParameters(String opt) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("OPT", opt);
		return map;
	}

	public static Map<String, String> getParameters(String opt) {
		return getNewParameters(opt);
	}

	public static String getServiceUrl() {
		return DOMAIN + SERVICE_PATH;
	}

	/**
	 * Entries appear in the map's iteration order. {OPT=5, id=7} can give
	 * DOMAIN/app/service?OPT=5&id=7 or the reverse order.
	 */
	public static String getBuildUrl(Map<String, String> map) {
		StringBuilder sb = new StringBuilder(getServiceUrl());
		sb.append("?");
		boolean first = true;
		for (Map.Entry<String, String> en : map.entrySet()) {
			// Null keys or values are skipped. first flips only once a pair is written, so no
			// leading or doubled & appears.
			if (en.getKey() == null || en.getValue() == null) {
				continue;
			}
			if (!first) {
				sb.append("&");
			}
			first = false;
			try {
				sb.append(URLEncoder.encode(en.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(en.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 3DES (DESede/ECB/PKCS5Padding) of the UTF-8 bytes, Base64 without line breaks.
	 */
	public static String encrypt3DES(String s) {
		try {
			SecretKeySpec key = new SecretKeySpec(KEY_3DES.getBytes("US-ASCII"), "DESede");
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] out = cipher.doFinal(s.getBytes("UTF-8"));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			// Any cipher failure yields "" in place of ciphertext instead of throwing.
			return "";
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Error listener for the callers' own requests: a network failure message.
	 */
	public static Response.ErrorListener getEor(final Activity activity) {
		// Only logs and toasts; the requester gets no callback on error.
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				L.d("DataHandler", "request error: " + error);
				Toast.makeText(activity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * GET of a url made by getBuildUrl. The listener gets the raw reply; a network failure is
	 * shown here.
	 */
	public static void sendRequest(RequestQueue queue, String url,
			Response.Listener<JSONObject> listener, Activity activity) {
		// With GET and a null body, the parameters travel only in the url. The listener gets the
		// raw JSON whatever its error code.
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
				listener, getEor(activity));
		// A 20 s timeout, zero retries and backoff multiplier 1, the same as the POST path.
		req.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 0, 1f));
		req.setShouldCache(false);
		queue.add(req);
	}

	/**
	 * The handler gets only a successful reply (what 200, obj the JSONObject). Failures show msg,
	 * -2 the login dialog.
	 */
	public static void sendTrueRequest(RequestQueue queue, Map<String, String> map,
			Context context, Handler handler, boolean showDialog) {
		// showMsg on, sendFailure off, login dialog on. A failure shows its msg but never reaches
		// the handler.
		send(queue, map, context, handler, showDialog, true, false, true);
	}

	/**
	 * @param showDialog a progress dialog while waiting
	 * @param showMsg show msg of a failed reply
	 * @param sendFailure hand failures to the handler too (what = error)
	 */
	public static void sendRequest(RequestQueue queue, Map<String, String> map,
			Activity activity, Handler handler, boolean showDialog, boolean showMsg,
			boolean sendFailure) {
		send(queue, map, activity, handler, showDialog, showMsg, sendFailure, true);
	}

	/**
	 * The handler gets every reply: what 200 on success, otherwise what = error; obj is always a
	 * JSONObject.
	 */
	public static void sendListRequest(RequestQueue queue, Map<String, String> map,
			Context context, Handler handler) {
		// No progress dialog. Failures are both toasted and forwarded, so the handler must check
		// what before trusting obj's content.
		send(queue, map, context, handler, false, true, true, true);
	}

	/**
	 * Like sendListRequest, but nothing is shown to the user.
	 */
	public static void sendSilenceRequest(RequestQueue queue, Map<String, String> map,
			Activity activity, Handler handler) {
		// Login dialog and toasts are off. An expired session reaches the handler as what -2
		// without any UI.
		send(queue, map, activity, handler, false, false, true, false);
	}

	/**
	 * The handler gets every reply, failures included (what = error); obj is never null.
	 */
	public static void sendPostRequest(RequestQueue queue, Map<String, String> map,
			Activity activity, Handler handler, boolean showDialog, boolean showMsg) {
		send(queue, map, activity, handler, showDialog, showMsg, true, true);
	}

	private static void send(RequestQueue queue, final Map<String, String> map,
			final Context context, final Handler handler, boolean showDialog,
			final boolean showMsg, final boolean sendFailure, final boolean loginDialog) {
		// A progress dialog needs an Activity context. With any other context, or with showDialog
		// false, pd stays null and dismiss skips it.
		final ProgressDialog pd = showDialog && context instanceof Activity
				? ProgressDialog.show(context, null, "加载中...") : null;
		// Volley refuses null values: a missing value is left out
		final Map<String, String> params = new HashMap<String, String>();
		// The copy also detaches the sent form from the caller's map, so later edits to map do not
		// change getParams.
		for (Map.Entry<String, String> en : map.entrySet()) {
			if (en.getKey() != null && en.getValue() != null) {
				params.put(en.getKey(), en.getValue());
			}
		}
		StringRequest req = new StringRequest(Request.Method.POST, getServiceUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismiss(pd);
						JSONObject json;
						try {
							json = new JSONObject(response);
						} catch (JSONException e) {
							L.d("DataHandler", "bad reply: " + response);
							// An unparseable body is treated as NET_ERROR with the 数据异常 message
							// and never opens the login dialog.
							failed(context, handler, netError("数据异常"), showMsg, sendFailure, false);
							return;
						}
						// A reply without an error field counts as NET_ERROR, so it is a failure,
						// not a success.
						int error = json.optInt("error", NET_ERROR);
						if (error == -1) {
							// Runs only on success, so a rejected login never replaces the stored
							// password.
							rememberLogin(params);
							if (handler != null) {
								handler.sendMessage(handler.obtainMessage(SUCCESS, json));
							}
						} else {
							failed(context, handler, json, showMsg, sendFailure, loginDialog);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss(pd);
						L.d("DataHandler", "request error: " + error);
						// Timeouts, lost connections and HTTP errors all become NET_ERROR with one
						// generic message, never the login dialog.
						failed(context, handler, netError("网络异常，请稍后重试"), showMsg, sendFailure, false);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				// UTF-8 unless the server names another charset
				String s;
				try {
					// parseCharset reads the Content-Type header and falls back to UTF-8, instead
					// of ISO-8859-1, the default of Volley's StringRequest.
					s = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					s = new String(response.data);
				}
				return Response.success(s, HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		// no retry: a payment must not be sent twice
		req.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 0, 1f));
		req.setShouldCache(false);
		queue.add(req);
	}

	private static void failed(Context context, Handler handler, JSONObject json,
			boolean showMsg, boolean sendFailure, boolean loginDialog) {
		// Local errors built by netError carry -100. Server replies carry their own code, which
		// becomes what when forwarded.
		int error = json.optInt("error", NET_ERROR);
		// The login dialog needs -2, the flag, and a live Activity; in that case no toast is
		// shown. An empty msg never produces a blank toast.
		if (error == -2 && loginDialog && context instanceof Activity
				&& !((Activity) context).isFinishing()) {
			UIManager.getLoginDialog((Activity) context, R.string.please_login_expired);
		} else if (showMsg && context != null) {
			String msg = json.optString("msg");
			if (msg.length() > 0) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		}
		// Forwarding is independent of the UI branch above, so a -2 can both open the login dialog
		// and reach the handler.
		if (sendFailure && handler != null) {
			handler.sendMessage(handler.obtainMessage(error, json));
		}
	}

	/**
	 * Builds a reply shaped like the server's, so failed and the handlers treat local and server
	 * failures alike.
	 */
	private static JSONObject netError(String msg) {
		JSONObject json = new JSONObject();
		try {
			json.put("error", NET_ERROR);
			json.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private static void dismiss(ProgressDialog pd) {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	/**
	 * A successful login (OPT 1) keeps its password for UserRefreshManager.loginVerify.
	 */
	private static void rememberLogin(Map<String, String> params) {
		// Only OPT 1 with a pwd field is remembered, stored exactly as it was sent in the form.
		if ("1".equals(params.get("OPT")) && params.get("pwd") != null) {
			BaseApplication.getInstance().setLoginPwd(params.get("pwd"));
		}
	}

	/**
	 * Uploads a local file: multipart POST to DOMAIN + "/app/upload", file part "file" and text
	 * part "type". The handler gets what 200 with the server path in data "filename", or what =
	 * error with msg in obj.
	 *
	 * @param extra not sent; handed back with a success in data "extra"
	 */
	public static void sendUploadRequest(final Activity activity, boolean showDialog,
			final Handler handler, final String path, final String type, final String extra) {
		// The dialog is created on the calling thread before the worker starts.
		final ProgressDialog pd = showDialog ? ProgressDialog.show(activity, null, "上传中...") : null;
		// The handler's Looper delivers the result back to the handler's own thread.
		new Thread() {
			@Override
			public void run() {
				Message msg;
				try {
					JSONObject json = new JSONObject(upload(path, type));
					int error = json.optInt("error", NET_ERROR);
					if (error == -1) {
						msg = handler.obtainMessage(SUCCESS);
						Bundle data = new Bundle();
						data.putString("filename", json.optString("filename"));
						data.putString("extra", extra);
						msg.setData(data);
					} else {
						// On a server failure, what is the server's error code and obj is the msg
						// string, not a JSONObject as in send.
						msg = handler.obtainMessage(error, json.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					// I/O and JSON failures become NET_ERROR, with the exception's text as obj.
					msg = handler.obtainMessage(NET_ERROR, String.valueOf(e));
				}
				// Dismissal is posted to the UI thread, because the dialog must not be touched
				// from this worker.
				if (pd != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismiss(pd);
						}
					});
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	private static String upload(String path, String type) throws Exception {
		// The timestamp makes the boundary differ between uploads.
		String boundary = "----quanotix" + System.currentTimeMillis();
		File file = new File(path);
		HttpURLConnection conn = (HttpURLConnection) new URL(DOMAIN + UPLOAD_PATH).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		// The text part type goes first. Each part opens with -- and the boundary, and its headers
		// end with a blank line.
		out.write(("--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"type\"\r\n\r\n"
				+ type + "\r\n").getBytes("UTF-8"));
		// The file part header names it file with the local file name. The raw bytes follow in
		// 8192-byte chunks.
		out.write(("--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.flush();
		out.close();

		// Codes of 400 and above are read from the error stream, so a server error body is still
		// returned for JSON parsing.
		InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while ((n = is.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		is.close();
		conn.disconnect();
		// The body is decoded as UTF-8 whatever charset the reply declares.
		return bos.toString("UTF-8");
	}
}
