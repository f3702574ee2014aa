/*
 * WebView that owns a 3dp horizontal ProgressBar as a child and drives it from its own
 * WebChromeClient. Values under 100 show and set the bar, 100 hides it, and every value is passed
 * on to the optional listener. onScrollChanged keeps the bar pinned to the visible top while the
 * page scrolls under it.
 */
package com.quanotix.trusteeship;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 带进度条的WebView: a thin bar along the top shows the page's loading progress and goes away
 * at 100; each progress change is also told to the IProgressChangeLis.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

	public interface IProgressChangeLis {
		int getCurProgress(int curProgress);
	}

	private ProgressBar progressBar;
	private IProgressChangeLis progressLis;

	public ProgressWebView(Context context) {
		this(context, null);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		int height = (int) (3 * getResources().getDisplayMetrics().density);
		// WebView is an AbsoluteLayout, so the bar is placed at 0,0 with x/y layout params; the
		// deprecation warning is suppressed for this.
		addView(progressBar, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
		// A WebView holds one chrome client, so setting another one later replaces this one and
		// the bar stops updating.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress >= 100) {
					hideProgressBar();
				} else {
					progressBar.setVisibility(VISIBLE);
					progressBar.setProgress(newProgress);
				}
				if (progressLis != null) {
					progressLis.getCurProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	public void setProgressChangeListener(IProgressChangeLis lis) {
		progressLis = lis;
	}

	public void hideProgressBar() {
		progressBar.setVisibility(GONE);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The bar stays at the top of what is in view.
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
