/*
 * Wraps a ScrollView in the pull-to-refresh wrapper and judges top and end from its scroll
 * position. No scroll-to-end loading is wired here, so only pulls start work.
 */
package com.quanotix.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 下拉刷新的ScrollView; the screen puts its content into getRefreshableView().
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		ScrollView sv = getRefreshableView();
		View child = sv.getChildAt(0);
		// With no child there is nothing to scroll, so it counts as the end. Otherwise, for
		// example, content 1000 tall in a 600-tall view is at the end from scrollY 400.
		return child == null || sv.getScrollY() >= child.getHeight() - sv.getHeight();
	}
}
