/*
 * Puts an ActionSlideExpandableListView inside the pull-to-refresh wrapper. Because that view is a
 * ListView, it reuses PullToRefreshListView's top, end and scroll-to-end helpers.
 */
package com.quanotix.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.quanotix.slidingexpand.library.ActionSlideExpandableListView;

/**
 * 下拉刷新的可展开列表 (ActionSlideExpandableListView)
 */
public class PullToRefreshExListView extends PullToRefreshBase<ActionSlideExpandableListView> {

	public PullToRefreshExListView(Context context) {
		super(context);
	}

	public PullToRefreshExListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ActionSlideExpandableListView createRefreshableView(Context context) {
		ActionSlideExpandableListView lv = new ActionSlideExpandableListView(context);
		// Reports when the list settles at its end, so scroll loading can start.
		lv.setOnScrollListener(PullToRefreshListView.endListener(this));
		return lv;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return PullToRefreshListView.isAtTop(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullUp() {
		return PullToRefreshListView.isAtEnd(getRefreshableView());
	}
}
