/*
 * Shows agreement-style HTML whose screen title and request option both come from Intent extras.
 * initView configures the WebView, builds request parameters from the "opt" extra and queues the
 * request; failures go to the listener DataHandler.getEor builds. On error code -1, the body is
 * taken from "content" or else "contents" and prefixed with a viewport meta tag that depends on
 * the SDK level. It is loaded with DataHandler.DOMAIN as the base URL, after which the WebView
 * settings are applied again with zoom enabled. onDestroy stops the queue.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.engine.DataHandler;
import com.quanotix.lechuang.R;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据传入的标题和opt加载协议内容
*/
@SuppressLint("SetJavaScriptEnabled")
public class ProtocolActivity extends BaseActivity {

	private WebView mWebview;

	private WebSettings settings;

	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_protocol);
		super.onCreate(savedInstanceState);
		// The caller must pass extras containing "title" and "opt"; both are read without a
		// fallback.
		Bundle bundle = getIntent().getExtras();
		String strTitle = bundle.getString("title");
		TitleManager.showTitle(this, null, strTitle, true, 0, R.string.tv_back, 0);
		// 设置字的长度  
		TextView tv = (TextView) findViewById(R.id.top_title_tv);
		// Capping the title at 10 ems keeps a long protocol name from widening the top bar.
		tv.setMaxEms(10);
		
		initView();
	}

	// 初始化视图组件。
	void initView() {

		mWebview = (WebView) findViewById(R.id.mWebview);
		settings = mWebview.getSettings();
		//这个属性能够支持HTML的“viewport”标签或者使用wide viewport模式
        settings.setUseWideViewPort(true);
        //最好将布局算法设置为single column模式，javascript代码中通过设置段落标签合理的分段语句
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //开启JavaScript
		settings.setJavaScriptEnabled(true);
		//缩放至屏幕的大小
		settings.setLoadWithOverviewMode(true);
		//弹出提示框设置
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		//缓存模式   
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebview.setWebViewClient(new MyWebViewClient());

		requen = Volley.newRequestQueue(this);

		// 得到intent
		Object opt = getIntent().getExtras().get("opt");

		// String concatenation turns any extra type into text; an absent opt becomes the string
		// "null".
		Map<String, String> mp = DataHandler.getNewParameters("" + opt);

		/*
		 * 根据url获取响应
		*/
		JsonObjectRequest jor = new JsonObjectRequest(DataHandler
				.getBuildUrl(mp), null, response, DataHandler
				.getEor(ProtocolActivity.this));

		// No connectivity check is made here, so offline failures arrive through the DataHandler
		// error listener.
		requen.add(jor);

	}

	/**
	 * 监听url
	*/

	Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			L.d(response.toString());
			try {
				if (response.getInt("error") == -1) {

					// isNull is true both for an absent key and for JSON null. If neither key has
					// a value, only the meta header is loaded.
					String html = "";
					if (!response.isNull("content"))
						html = response.getString("content");
					else if (!response.isNull("contents"))
						html = response.getString("contents");

					StringBuilder fitContent = new StringBuilder();
					// Below API 19 the viewport omits initial-scale and no image style is added.
					// From 19 on, initial-scale=1 is set and img max-width 100% keeps images
					// within the screen width.
					if(Build.VERSION.SDK_INT < 19){
						fitContent.append("<meta name='viewport' content = 'user-scalable=no, width=device-width' />");
					}else{
						fitContent.append("<meta name='viewport' content = 'user-scalable=no, width=device-width,initial-scale=1'/><style type=text/css>img{max-width: 100%;}</style>");//通过set max-width: 100%，图片能适应到一整行显示
					}
					
					fitContent.append(html);
					// DOMAIN as the base URL lets relative resource paths in the HTML resolve
					// against it.
					mWebview.loadDataWithBaseURL(DataHandler.DOMAIN,
							fitContent.toString(), "text/html", "utf-8", null);

					// The settings are applied again after loading. Compared with initView, this
					// pass adds built-in zoom controls and zoom support.
					settings = mWebview.getSettings();
					// 缩放至屏幕的大小
					settings.setLoadWithOverviewMode(true);
					settings.setBuiltInZoomControls(true);
					// 开启JavaScript
					settings.setJavaScriptEnabled(true);
					// 这个属性能够支持HTML的“viewport”标签或者使用wide viewport模式
					settings.setUseWideViewPort(true);
					settings.setSupportZoom(true);
					// 弹出提示框设置
					settings.setJavaScriptCanOpenWindowsAutomatically(true);
					// 缓存模式
					settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

					// This replaces the client set in initView with a new instance of the same
					// class, so link handling is unchanged.
					mWebview.setWebViewClient(new MyWebViewClient());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	// 设置webview点击时，链接不打开第三方浏览器处理。
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A URL without "tel:" is loaded inside this WebView. A URL containing it is dropped,
			// because true is returned in both cases.
			if ((url.indexOf("tel:")) < 0){
				view.loadUrl(url);
			}
			return true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This stops the dispatchers of the queue created in initView.
		requen.stop();
	}
}
