/*
 * Displays HTML fetched from the server in a WebView. init builds a Volley queue and, when the
 * network is up, configures the WebView and sends a JSON request whose URL DataHandler builds from
 * a fixed parameter. A reply with error -1 has the first element of its content array passed
 * through replaceImgSrc and loaded as HTML against DataHandler.DOMAIN. Any other reply goes to the
 * error listener, which only logs. The queue is stopped in onDestroy.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.engine.DataHandler;
import com.quanotix.lechuang.R;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 管理团队
 */
public class ManagerTeamActivity extends BaseActivity {


	private WebView manger_team_webView;
	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when the base class's
		// onCreate runs.
		setContentView(R.layout.layout_manger_team);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.manager_title, true, 0,
				R.string.tv_back, 0);
		init();
	}

	/**
	 * init dereferences manger_team_webView, so this lookup has to run before init.
	 */
	@Override
	protected void findViews() {
		super.findViews();
		manger_team_webView = (WebView) findViewById(R.id.manger_team_webView);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void init() {
		// The queue is created before the network check, so onDestroy can stop it even when no
		// request was sent.
		requen = Volley.newRequestQueue(this);
		// Without a connection, only a toast (cannot connect to network) is shown and the WebView
		// stays empty.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
			
		} else {
			WebSettings webSettings = manger_team_webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
			// Cached content is used when present, even if expired, and the network is used only
			// otherwise.
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			Map<String, String> mtMap = DataHandler
					.getNewParameters("78");
			JsonObjectRequest jsObjectRequest = new JsonObjectRequest(
					DataHandler.getBuildUrl(mtMap), null, successLisen,
					errListen);
			requen.add(jsObjectRequest);

		}
	}

	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			L.v("管理团队---" + response.toString());
			try {
				// error -1 marks success. Any other value is routed to errListen with a generic
				// request-error message.
				if (response.getInt("error") == -1) {
					JSONArray jsonArrays = response.getJSONArray("content");
					String jsString = jsonArrays.get(0).toString();
					String DOMAIN = DataHandler.DOMAIN;
					// DOMAIN is the base URL, so relative links in the HTML resolve against it.
					manger_team_webView.loadDataWithBaseURL(DOMAIN,
							replaceImgSrc(jsString, DOMAIN), "text/html",
							"utf-8", null);
					System.out.println(replaceImgSrc(jsString, DOMAIN)
							+ "----replaceImgSrc---");
				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));

				}

			} catch (Exception e) {
				// JSON failures, such as a missing content key or an empty array on get(0), end
				// here and are only printed, so the page stays blank.
				e.printStackTrace();
			}
		}
	};

	private Response.ErrorListener errListen = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue created in init.
		requen.stop();
	}
}
