/*
 * Requests the HTML content for request "79" with Volley and shows it in a WebView. If there is no
 * network, a toast is shown and nothing is requested. A response whose error field is not -1 is
 * only logged through errListen.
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

import org.json.JSONObject;

public class ProfessorActivity extends BaseActivity {
	
	private WebView professor_webView;
	private RequestQueue requen;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_professor);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.professor_title, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		super.findViews();
		professor_webView = (WebView) findViewById(R.id.professor_webView);
		
	}
	
	@Override
	protected void init() {
		super.init();
		// Returning here happens before the queue is created, so requen stays null.
		if (!DataHandler.isNetworkConnected(this)){
			ToastManager.show(this, "\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc");
			return;
		}
		
		// JavaScript is turned on, and the cache mode is set to use cached content even if
		// expired, going to the network only when there is none.
		WebSettings settings = professor_webView.getSettings();
		//如果访问的页面中有Javascript，则WebView必须设置支持Javascript
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		//设置缓存模式
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		//创建请求管理
		requen = Volley.newRequestQueue(this);
		//专家顾问
		Map<String, String> mtMap = DataHandler.getNewParameters("79");
		// The URL comes from getBuildUrl on the parameter map. Because the body is null, Volley
		// sends a GET request.
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(mtMap), null, successLisen, errListen);
		requen.add(request);
		
	}
	
	
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.v("\u4e13\u5bb6\u987e\u95ee---"+response.toString());
			try {
				if(response.getInt("error")==-1){
					// An error value of -1 marks success. The first element of the "content" array
					// is taken as the HTML and loaded with DataHandler.DOMAIN as its base URL, so
					// relative links resolve against that domain.
					String content = response.getJSONArray("content").get(0).toString();
					//设置解析数据,还有是否需要对数据进行转码操作
					professor_webView.loadDataWithBaseURL(DataHandler.DOMAIN, replaceImgSrc(content, DataHandler.DOMAIN), "text/html", "utf-8", null);
					System.out.println(replaceImgSrc(content, DataHandler.DOMAIN)+"----replaceImgSrc---");
				}else{
					// Any other error code is sent down the same logging path as a network
					// failure.
					errListen.onErrorResponse(new VolleyError("\u8bf7\u6c42\u51fa\u73b0\u9519\u8bef"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Only logs the failure; the user sees no message.
			L.d("activityHHH"  ,  "error: " + error.getMessage());
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue created in init.
		requen.stop();
	}
}
