/*
 * Wraps a scrollable view so that pulling past its top or bottom drags a header or footer into
 * sight. Released beyond that panel's height, the pull starts a refresh or a load through
 * OnRefreshListener. Subclasses create the wrapped view and report whether it sits at its top or
 * end; the touch handlers use that to take over a vertical drag and scroll this layout rather than
 * the child. headerState and footerState move NONE, PULLING, RELEASE, LOADING, and a LOADING panel
 * stays in view until the matching complete method scrolls it away. Only one refresh or load runs
 * at a time.
 */
package com.quanotix.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载的外壳. It holds the refreshable view with a header above it and a footer
 * below it, both outside its bounds; pulling scrolls them in. A pull-down released past the
 * header calls onPullDownToRefresh, a pull-up released past the footer calls onPullUpToRefresh
 * (when pull loading is on and there is more data). The screen ends them with
 * onPullDownRefreshComplete / onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public interface OnRefreshListener<V extends View> {
		/** 下拉刷新 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 上拉加载 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * NONE is idle. PULLING means pulled less than the panel's height. RELEASE means pulled far
	 * enough that letting go starts work. LOADING means waiting for the complete call.
	 */
	static final int NONE = 0, PULLING = 1, RELEASE = 2, LOADING = 3;
	/**
	 * Finger travel is divided by this, so the panels move half as far as the finger.
	 */
	private static final float FRICTION = 2.0f;

	private T refreshableView;
	private LoadingLayout header, footer;
	private OnRefreshListener<T> listener;
	/**
	 * hasMoreData starts true, so pull-up and scroll loading work until the screen says otherwise.
	 */
	private boolean pullLoadEnabled, scrollLoadEnabled, hasMoreData = true;
	private int headerState = NONE, footerState = NONE;
	/** 1 pulling down, -1 pulling up, 0 not pulling */
	private int dragging;
	/**
	 * Y of the ACTION_DOWN that began the gesture; every move is measured from it.
	 */
	private float downY;
	private int touchSlop;
	/**
	 * Kept so a new scroll animation can cancel the running one.
	 */
	private ValueAnimator scrollAnim;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new LoadingLayout(context, true);
		footer = new LoadingLayout(context, false);
		// Called from this constructor, before any subclass field initialisers run, so
		// implementations cannot rely on their own fields.
		refreshableView = createRefreshableView(context);
		// Child order is header, content, footer; onLayout positions each one explicitly instead
		// of using FrameLayout stacking.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		header.setState(NONE, true);
		footer.setState(NONE, true);
	}

	/** The wrapped view, made once by the constructor. */
	protected abstract T createRefreshableView(Context context);

	/** the wrapped view shows its top */
	protected abstract boolean isReadyForPullDown();

	/** the wrapped view shows its end */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		listener = refreshListener;
	}

	/** 上拉加载是否可用 */
	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	/** 滑动到底部是否自动加载 */
	public void setScrollLoadEnabled(boolean enabled) {
		scrollLoadEnabled = enabled;
	}

	/** false: the footer says there is nothing more, and a pull-up loads nothing */
	public void setHasMoreData(boolean hasMore) {
		hasMoreData = hasMore;
		// Redraws the footer text in its current state, so the no-more-data hint shows at once.
		footer.setState(footerState, hasMoreData);
	}

	/** 最后更新时间 under the header hint */
	public void setLastUpdatedLabel(CharSequence label) {
		header.setTime(label);
	}

	/** 下拉刷新完成 */
	public void onPullDownRefreshComplete() {
		if (headerState == LOADING) {
			headerState = NONE;
			header.setState(NONE, true);
			// Scroll 0 hides both panels again, since onLayout places them outside the bounds.
			smoothScrollTo(0);
		}
	}

	/** 上拉加载完成 */
	public void onPullUpRefreshComplete() {
		if (footerState == LOADING) {
			footerState = NONE;
			footer.setState(NONE, hasMoreData);
			// Scrolls the footer back out of view.
			smoothScrollTo(0);
		}
	}

	/** Ends both the refresh and the load; true also stamps the update time with now. */
	public void setPullCompletedAndDate(boolean updateDate) {
		onPullDownRefreshComplete();
		onPullUpRefreshComplete();
		if (updateDate) {
			setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		}
	}

	/** Starts a pull-down refresh by itself after delayMillis, as if the user had pulled. */
	public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
		// Posted rather than run at once, so a call made during setup can wait for layout; the
		// scroll target uses the header's measured height.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing(smoothScroll);
			}
		}, delayMillis);
	}

	/** The wrapped view scrolled to its end: loads more when scroll loading is on. */
	protected void onScrolledToEnd() {
		// Ignored while a refresh or load runs, so reaching the end during one starts nothing.
		if (scrollLoadEnabled && hasMoreData && !isBusy()) {
			startLoading();
		}
	}

	private boolean isBusy() {
		return headerState == LOADING || footerState == LOADING;
	}

	private void startRefreshing(boolean smoothScroll) {
		if (isBusy()) {
			return;
		}
		// A refresh starts the list again, so there may be more data.
		hasMoreData = true;
		// Takes the footer text out of its no-more-data form.
		footer.setState(footerState, true);
		headerState = LOADING;
		header.setState(LOADING, true);
		if (smoothScroll) {
			// A negative scroll moves the content down, so the header laid out above y 0 comes
			// into view.
			smoothScrollTo(-header.getMeasuredHeight());
		} else {
			scrollTo(0, -header.getMeasuredHeight());
		}
		if (listener != null) {
			listener.onPullDownToRefresh(this);
		}
	}

	private void startLoading() {
		footerState = LOADING;
		footer.setState(LOADING, true);
		// A positive scroll lifts the content to uncover the footer laid out below the bottom
		// edge.
		smoothScrollTo(footer.getMeasuredHeight());
		if (listener != null) {
			listener.onPullUpToRefresh(this);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int w = right - left, h = bottom - top;
		// Header just above the top edge, footer just below the bottom edge; scrolling this view,
		// not moving the children, brings them in.
		header.layout(0, -header.getMeasuredHeight(), w, 0);
		refreshableView.layout(0, 0, w, h);
		footer.layout(0, h, w, h + footer.getMeasuredHeight());
	}

	/** Which way a move of dy may pull, 0 if none. */
	private int pullDirection(float dy) {
		// No new pull can begin while a refresh or load is running.
		if (isBusy()) {
			return 0;
		}
		// Travel must pass the touch slop so a tap's jitter starts no pull. For example, slop 8
		// and dy 5 give 0, and the child keeps the event.
		if (dy > touchSlop && isReadyForPullDown()) {
			return 1;
		}
		// Pull-up also needs pullLoadEnabled; pull-down only needs the view at its top.
		if (dy < -touchSlop && pullLoadEnabled && isReadyForPullUp()) {
			return -1;
		}
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// The direction is fixed once per gesture and only re-evaluated after the next
			// ACTION_DOWN.
			if (dragging == 0) {
				dragging = pullDirection(ev.getY() - downY);
			}
			break;
		}
		// Once a direction is set, true takes the rest of the gesture from the child and routes it
		// to onTouchEvent.
		return dragging != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = 0;
			// Claiming the down keeps the following moves coming here when no child took it.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragging == 0) {
				// Decided here too for gestures that reach this method without an intercepting
				// move having set a direction.
				dragging = pullDirection(ev.getY() - downY);
			}
			// For example, a finger 160 px below downY gives offset 80; with a 60 px header that
			// is past its height, so the state becomes RELEASE.
			int offset = (int) ((ev.getY() - downY) / FRICTION);
			if (dragging == 1) {
				// Clamped at 0, so moving back above the start point cannot scroll the opposite
				// panel in.
				int dist = Math.max(0, offset);
				scrollTo(0, -dist);
				headerState = dist >= header.getHeight() ? RELEASE : PULLING;
				header.setState(headerState, true);
			} else if (dragging == -1) {
				int dist = Math.max(0, -offset);
				scrollTo(0, dist);
				footerState = dist >= footer.getHeight() ? RELEASE : PULLING;
				footer.setState(footerState, hasMoreData);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging == 1) {
				if (headerState == RELEASE) {
					headerState = NONE;
					startRefreshing(true);
				} else {
					headerState = NONE;
					header.setState(NONE, true);
					smoothScrollTo(0);
				}
			} else if (dragging == -1) {
				// A pull-up past the footer loads only while there is more data; otherwise the
				// footer slides back.
				if (footerState == RELEASE && hasMoreData) {
					startLoading();
				} else {
					footerState = NONE;
					footer.setState(NONE, hasMoreData);
					smoothScrollTo(0);
				}
			}
			// Cleared so the next gesture chooses its direction afresh.
			dragging = 0;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void smoothScrollTo(int y) {
		if (scrollAnim != null) {
			scrollAnim.cancel();
		}
		// Starts from the current scroll, so a new animation continues from where a cancelled one
		// stopped.
		scrollAnim = ValueAnimator.ofInt(getScrollY(), y);
		scrollAnim.setDuration(200);
		scrollAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		scrollAnim.start();
	}

	/** The header or footer: a spinner, the hint and (header only) the update time. */
	static class LoadingLayout extends LinearLayout {
		private final boolean isHeader;
		private final ProgressBar progress;
		private final TextView hint, time;

		LoadingLayout(Context context, boolean isHeader) {
			super(context);
			this.isHeader = isHeader;
			int pad = (int) (12 * getResources().getDisplayMetrics().density);
			setGravity(Gravity.CENTER);
			setPadding(0, pad, 0, pad);
			progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			addView(progress);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER);
			texts.setPadding(pad, 0, 0, 0);
			hint = new TextView(context);
			texts.addView(hint);
			time = new TextView(context);
			time.setVisibility(GONE);
			texts.addView(time);
			addView(texts);
		}

		/**
		 * hasMore only matters for the footer: when false, every state except LOADING shows the
		 * no-more-data text.
		 */
		void setState(int state, boolean hasMore) {
			progress.setVisibility(state == LOADING ? VISIBLE : GONE);
			if (state == LOADING) {
				hint.setText("正在加载...");
			} else if (!isHeader && !hasMore) {
				hint.setText("没有更多数据了");
			} else if (state == RELEASE) {
				hint.setText(isHeader ? "松开后刷新" : "松开后加载");
			} else {
				hint.setText(isHeader ? "下拉可以刷新" : "上拉可以加载更多");
			}
		}

		/**
		 * The time row stays hidden until the first label is set.
		 */
		void setTime(CharSequence label) {
			time.setText("最后更新时间：" + label);
			time.setVisibility(VISIBLE);
		}
	}
}
