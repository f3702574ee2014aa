/*
 * FrameLayout overlay with three states. loading shows a spinner and runs the screen's load,
 * failed shows an error text that a tap retries, and success hides everything. The screen's click
 * listener is captured as the load action, while a private listener on the box itself decides
 * whether a tap may reload.
 */
package com.quanotix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanotix.lechuang.R;

/**
 * 加载状态框: loading() shows the spinner and starts the load through the box's click listener
 * (the screens load only from there), failed() shows loadErrorText and a tap loads again,
 * success() hides the box.
 */
public class LoadStatusBox extends FrameLayout {

	private LinearLayout loadingView;
	private TextView errorText;
	private OnClickListener loadListener;
	/**
	 * True from loading() until success() or failed(); a tap while it is true does nothing.
	 */
	private boolean isLoading;

	public LoadStatusBox(Context context) {
		this(context, null);
	}

	public LoadStatusBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadingView = new LinearLayout(context);
		loadingView.setGravity(Gravity.CENTER);
		loadingView.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView tv = new TextView(context);
		tv.setText("正在加载...");
		tv.setPadding(16, 0, 0, 0);
		loadingView.addView(tv);
		addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		errorText = new TextView(context);
		// Given this id so onFinishInflate can tell it apart from a layout's own loadErrorText.
		errorText.setId(R.id.loadErrorText);
		errorText.setGravity(Gravity.CENTER);
		errorText.setText("加载失败，点击重试");
		errorText.setVisibility(GONE);
		addView(errorText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		// The box's own listener: a tap only reloads after a failure.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLoading && errorText.getVisibility() == VISIBLE) {
					loading();
				}
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A layout may give its own loadErrorText inside the box; that one is used instead.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != errorText && child.getId() == R.id.loadErrorText && child instanceof TextView) {
				// The built-in text is removed; the first matching child replaces it and starts
				// hidden.
				removeView(errorText);
				errorText = (TextView) child;
				errorText.setVisibility(GONE);
				break;
			}
		}
	}

	/** The listener is the screen's load; the box calls it from loading(). */
	@Override
	public void setOnClickListener(OnClickListener l) {
		// The box's real click handler stays the private one set through super in the constructor;
		// l is only called by loading().
		loadListener = l;
	}

	/** 显示加载中, and starts the load */
	public void loading() {
		isLoading = true;
		setVisibility(VISIBLE);
		loadingView.setVisibility(VISIBLE);
		errorText.setVisibility(GONE);
		if (loadListener != null) {
			// The load runs synchronously inside loading(), so a listener that fails at once may
			// call failed() before this returns.
			loadListener.onClick(this);
		}
	}

	/** 加载成功, the box goes away */
	public void success() {
		isLoading = false;
		setVisibility(GONE);
	}

	/** 加载失败, tap to retry */
	public void failed() {
		isLoading = false;
		setVisibility(VISIBLE);
		loadingView.setVisibility(GONE);
		errorText.setVisibility(VISIBLE);
	}
}
