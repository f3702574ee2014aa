/*
 * ListView with a pull-down refresh header and a pull-up load-more footer, both driven from
 * onTouchEvent. Dragging down at the top grows the header's height, and dragging up at the end
 * grows the footer content's bottom margin, each by the finger distance divided by OFFSET_RADIO.
 * On release, a pull past the header content's height or past pullLoadDelta starts the load and
 * calls the listener. The refreshing and loading flags block further pulls until the screen calls
 * stopRefresh or stopLoadMore.
 */
package com.quanotix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的ListView. Its refresh header is list row 0 (so adapter rows start at
 * position 1) and its "查看更多" footer follows the last row. Pulling the header past its height
 * and releasing calls onRefresh; pulling up at the end, or tapping the footer, calls onLoadMore.
 * The screen ends them with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** the finger moves this much further than the header */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener listener;
	private LinearLayout headerView, headerContent;
	private TextView headerHint, headerTime;
	private ProgressBar headerProgress;
	/**
	 * 60dp and 50dp in pixels: the release thresholds for refresh and for load more.
	 */
	private int headerContentHeight, pullLoadDelta;
	private LinearLayout footerView, footerContent;
	private TextView footerHint;
	private boolean enablePullRefresh = true, enablePullLoad = true;
	private boolean refreshing, loading, footerReady;
	/**
	 * -1 means no gesture is being tracked; it is reset on every release or cancel.
	 */
	private float lastY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float dp = getResources().getDisplayMetrics().density;
		headerContentHeight = (int) (60 * dp);
		pullLoadDelta = (int) (50 * dp);

		// Header: a container whose height is the pulled distance; the content sits at its bottom.
		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		headerView.setGravity(Gravity.BOTTOM);
		headerContent = new LinearLayout(context);
		headerContent.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(GONE);
		headerContent.addView(headerProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		texts.setPadding((int) (10 * dp), 0, 0, 0);
		headerHint = new TextView(context);
		headerHint.setText("下拉刷新");
		texts.addView(headerHint);
		headerTime = new TextView(context);
		texts.addView(headerTime);
		headerContent.addView(texts);
		headerView.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerContentHeight));
		// The header starts at height 0, so it takes no space until pulled.
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Not selectable, so taps on the header fire no item click.
		addHeaderView(headerView, null, false);

		// Footer: its bottom margin grows while pulling up.
		footerView = new LinearLayout(context);
		footerContent = new LinearLayout(context);
		footerContent.setGravity(Gravity.CENTER);
		footerHint = new TextView(context);
		footerHint.setText("查看更多");
		footerContent.addView(footerHint);
		footerView.addView(footerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * dp)));
		// Only the content is clickable, and a tap on it loads more the same way a pull does.
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, before the first adapter.
		if (!footerReady) {
			footerReady = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/** 是否可下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// INVISIBLE rather than GONE, so the content keeps its height inside the header.
		headerContent.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	/** 是否可上拉加载; off hides the footer */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		footerContent.setVisibility(enable ? VISIBLE : GONE);
		if (enable) {
			// Restores the right hint, since setFooterMargin leaves the hint alone while loading.
			footerHint.setText(loading ? "正在加载..." : "查看更多");
		}
	}

	/** 停止刷新, the header closes */
	public void stopRefresh() {
		// Does nothing unless a refresh is under way; the header snaps shut with no animation.
		if (refreshing) {
			refreshing = false;
			headerProgress.setVisibility(GONE);
			headerHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	/** 停止加载更多 */
	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerHint.setText("查看更多");
		}
	}

	/** The text under the header hint, e.g. "最近更新于：12-01 10:00". */
	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	private int getHeaderHeight() {
		return headerView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
		// Never negative, so an upward drag can shrink the header only down to 0.
		lp.height = Math.max(0, height);
		headerView.setLayoutParams(lp);
		if (enablePullRefresh && !refreshing) {
			// The hint flips once the header is taller than its content, e.g. 121 px against 120
			// px at density 2.
			headerHint.setText(lp.height > headerContentHeight ? "松开刷新数据" : "下拉刷新");
		}
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		footerContent.setLayoutParams(lp);
		if (enablePullLoad && !loading) {
			footerHint.setText(lp.bottomMargin > pullLoadDelta ? "松开载入更多" : "查看更多");
		}
	}

	private void startRefresh() {
		refreshing = true;
		headerProgress.setVisibility(VISIBLE);
		headerHint.setText("正在加载...");
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Guards both the footer tap and the release path against a second load while one runs, or
		// when pulling up is off.
		if (!enablePullLoad || loading) {
			return;
		}
		loading = true;
		footerHint.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y is used, so the delta is not disturbed when the list scrolls under the
			// finger.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header takes the drag only at the top, and only if it is already open or the
			// finger moves down; otherwise the list scrolls normally.
			if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// Example: a 90 px downward move adds 90 / 1.8 = 50 px to the header.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				// Keeps row 0, the growing header, at the top while it expands.
				setSelection(0);
			} else if (enablePullLoad && !loading && getLastVisiblePosition() == getCount() - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				// deltaY is negative when moving up, so subtracting it widens the margin.
				setFooterMargin(getFooterMargin() - (int) (deltaY / OFFSET_RADIO));
			}
			break;
		default:
			// Up, cancel and every other action end the gesture here.
			lastY = -1;
			if (getHeaderHeight() > 0) {
				if (enablePullRefresh && !refreshing && getHeaderHeight() > headerContentHeight) {
					startRefresh();
				}
				// A refreshing header stays open at its own height until stopRefresh.
				setHeaderHeight(refreshing ? headerContentHeight : 0);
			}
			if (getFooterMargin() > 0) {
				if (getFooterMargin() > pullLoadDelta) {
					startLoadMore();
				}
				// The margin always closes on release, whether or not a load started.
				setFooterMargin(0);
			}
			break;
		}
		// The event still reaches ListView, so scrolling and item clicks work as usual.
		return super.onTouchEvent(ev);
	}
}
