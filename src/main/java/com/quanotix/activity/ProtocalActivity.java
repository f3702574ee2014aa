/*
 * Shows the company introduction in a WebView. initView configures the WebView with JavaScript and
 * cache-first loading. initData sends one request built from DataHandler parameters for "77". On
 * error code -1, the response's content, passed through replaceImgSrc with DataHandler.DOMAIN, is
 * loaded with DOMAIN as the base URL; other codes only log through errListen. Link taps stay
 * inside the WebView, and any URL containing "tel:" is swallowed.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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

import org.json.JSONObject;

/**
 * 公司介绍
*/
@SuppressLint("SetJavaScriptEnabled")
public class ProtocalActivity extends BaseActivity {

	private WebView mWebview;

	private WebSettings settings;

	private String CompanyAbout;

	private Map<String, String> paraMap;

	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about_company);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.company_title, true, 0,
				R.string.tv_back, 0);
		initView();
		initData();
	}

	// 初始化视图组件。
	void initView() {

		mWebview = (WebView) findViewById(R.id.mWebview);
		// The client is installed before any content loads, so links in the introduction are
		// routed through MyWebViewClient from the start.
		mWebview.setWebViewClient(new MyWebViewClient());
		settings = mWebview.getSettings();
		settings.setJavaScriptEnabled(true);

		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		// LOAD_CACHE_ELSE_NETWORK uses cached resources even when they are expired and falls back
		// to the network only when nothing is cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}

	// 填充数据
	void initData() {

		requen = Volley.newRequestQueue(this);

		// 自定义拼接
		paraMap = DataHandler.getNewParameters("77");

		// Without a connection only a toast appears and the WebView stays blank.
		if (!DataHandler.isNetworkConnected(ProtocalActivity.this))
			ToastManager.show(ProtocalActivity.this, "无法连接到网络");
		else {
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(paraMap), null, successLisen, errListen);
			requen.add(request);
		}

	}

	/*
	 * 服务器请求成功
	 */
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.v("公司介绍---" + response.toString());
			try {

				if (response.getInt("error") == -1) {// 成功

					CompanyAbout = response.getString("content");

					// Using DOMAIN as the base URL makes relative links and images in the HTML
					// resolve against it; replaceImgSrc receives the same domain.
					mWebview.loadDataWithBaseURL(DataHandler.DOMAIN,
							replaceImgSrc(CompanyAbout, DataHandler.DOMAIN), "text/html", "utf-8", null);

				} else {// 请求失败
					// Any non -1 code reuses the error listener, which only logs, so the user sees
					// no message.
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
				}
			} catch (Exception e) {
				// A missing error or content key throws JSONException, which is caught here,
				// leaving the page empty.
				e.printStackTrace();
			}
		}
	};

	/*
	 * 服务器访问失败
	 */
	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

	// 设置webview点击时，链接不打开第三方浏览器处理。
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// indexOf matches "tel:" anywhere in the URL, not just as a prefix. Returning true for
			// every URL stops the WebView's default handling, so matching links do nothing at all.
			if ((url.indexOf("tel:")) < 0)
				view.loadUrl(url);
			return true;
		}
	}

}
