/*
 * Shows a detail page in an in-app WebView. The url extra goes through PersonUtils.getImgPath, the
 * same mapping used for images. The page runs with JavaScript enabled under a plain WebViewClient,
 * so navigation stays inside the view.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanotix.lechuang.R;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.TitleManager;

/**
 * The page of a home banner ad: loads the "url" extra.
 */
public class HomeWebActivity extends BaseActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home_web);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "详情", true, 0, R.string.tv_back, 0);
		WebView webView = (WebView) findViewById(R.id.home_webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// links stay in this page instead of a browser
		webView.setWebViewClient(new WebViewClient());
		// a relative url lies on the server, like the image paths
		webView.loadUrl(PersonUtils.getImgPath(getIntent().getStringExtra("url")));
	}
}
