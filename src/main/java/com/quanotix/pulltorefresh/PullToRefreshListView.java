/*
 * Puts a plain ListView inside the pull-to-refresh wrapper and holds the static helpers, shared
 * with PullToRefreshExListView, that decide whether a list is at its top or end. endListener ties
 * the list's idle scroll state to the wrapper's onScrolledToEnd, so loading can start without a
 * pull.
 */
package com.quanotix.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView lv = new ListView(context);
		lv.setOnScrollListener(endListener(this));
		return lv;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return isAtTop(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullUp() {
		return isAtEnd(getRefreshableView());
	}

	/** the first row shows whole, or there are no rows */
	static boolean isAtTop(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// An empty or childless list counts as both top and end, so a pull still works on an empty
		// screen.
		if (a == null || a.isEmpty() || lv.getChildCount() == 0) {
			return true;
		}
		// Position 0 alone is not enough: the first row must not be scrolled up past the top
		// padding.
		return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	/** the last row shows whole, or there are no rows */
	static boolean isAtEnd(ListView lv) {
		ListAdapter a = lv.getAdapter();
		if (a == null || a.isEmpty() || lv.getChildCount() == 0) {
			return true;
		}
		// For example, with 20 items the last visible position must be 19 and that row's bottom at
		// or above the height less the bottom padding.
		return lv.getLastVisiblePosition() >= a.getCount() - 1
				&& lv.getChildAt(lv.getChildCount() - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}

	/** Tells the wrapper when the list stops at its end. */
	static AbsListView.OnScrollListener endListener(final PullToRefreshBase<?> ptr) {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checked only when scrolling stops, so the end test runs once per fling rather
				// than on every onScroll.
				if (scrollState == SCROLL_STATE_IDLE && ptr.isReadyForPullUp()) {
					ptr.onScrolledToEnd();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}
}
