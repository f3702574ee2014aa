/*
 * Wraps the given adapter in LoopAdapter, which puts a copy of the last page before the first and
 * a copy of the first after the last, so the pager can always scroll on. When a scroll comes to
 * rest on a copy, innerListener jumps without animation to the real page it copies. The overridden
 * position, adapter and listener methods translate between these inner positions and real ones.
 * Auto scroll is a Runnable reposted on the main looper. A scroller swapped in through reflection
 * lengthens only the automatic turns.
 */
package com.quanotix.pagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的ViewPager. With more than one page it loops: after the last page comes the first
 * again. The adapter, positions and page listeners all see the real pages. startAutoScroll()
 * turns a page every interval; a touch pauses it until the finger lifts.
 */
public class AutoLoopViewPager extends ViewPager {

	/**
	 * Null until an adapter is set; after that every position passes through it.
	 */
	private LoopAdapter loopAdapter;
	/**
	 * Kept here so that a later setAdapter hands it to the new LoopAdapter.
	 */
	private boolean boundaryCaching;
	private long interval = 3000;
	/**
	 * 1.0 keeps the swipe speed; 2.0 doubles the length of each automatic turn.
	 */
	private double autoScrollFactor = 1.0;
	/**
	 * Stays true across a detach, so attaching again resumes auto scroll.
	 */
	private boolean autoScroll;
	/**
	 * Null when the reflection failed; automatic turns then use the stock speed.
	 */
	private DurationScroller scroller;
	/**
	 * The callers' listeners; ViewPager itself only holds innerListener.
	 */
	private final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			if (autoScroll) {
				scrollOnce();
				// The task posts itself again while autoScroll is true; stopAutoScroll clears both
				// the flag and the pending post.
				handler.postDelayed(this, interval);
			}
		}
	};

	public AutoLoopViewPager(Context context) {
		super(context);
		init();
	}

	public AutoLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// super is called because the override would only put innerListener in the local list,
		// where it would never get events.
		super.addOnPageChangeListener(innerListener);
		// ViewPager has no setter for its scroller; the auto scroll needs a slower one.
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			scroller = new DurationScroller(getContext());
			field.set(this, scroller);
		} catch (Exception e) {
			// On failure the pager keeps its own scroller.
			scroller = null;
		}
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		LoopAdapter old = loopAdapter;
		if (old != null) {
			// The old pages are really destroyed, not kept for the boundary.
			old.boundaryCaching = false;
		}
		loopAdapter = adapter == null ? null : new LoopAdapter(adapter, boundaryCaching);
		super.setAdapter(loopAdapter);
		if (old != null) {
			old.destroyCached(this);
		}
		if (loopAdapter != null) {
			// The pager opens on real page 0, which is inner page 1 when looping.
			super.setCurrentItem(loopAdapter.toInner(0), false);
		}
	}

	/** The real adapter. */
	@Override
	public PagerAdapter getAdapter() {
		return loopAdapter == null ? null : loopAdapter.real;
	}

	@Override
	public int getCurrentItem() {
		// For example, with 3 pages and the pager on inner 4, the copy of the first page, this
		// returns 0.
		return loopAdapter == null ? 0 : loopAdapter.toReal(super.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item) {
		setCurrentItem(item, true);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		// With 3 pages, setCurrentItem(2) moves the pager to inner page 3.
		super.setCurrentItem(loopAdapter == null ? item : loopAdapter.toInner(item), smoothScroll);
	}

	@Override
	public void addOnPageChangeListener(OnPageChangeListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeOnPageChangeListener(OnPageChangeListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		listeners.clear();
		if (listener != null) {
			listeners.add(listener);
		}
	}

	/** Keeps the two edge pages when they leave the screen, so looping past them shows no gap. */
	public void setBoundaryCaching(boolean flag) {
		boundaryCaching = flag;
		if (loopAdapter != null) {
			loopAdapter.boundaryCaching = flag;
		}
	}

	/** How many times slower than a swipe an automatic page turn moves. */
	public void setAutoScrollDurationFactor(double factor) {
		autoScrollFactor = factor;
	}

	/** Time between automatic page turns, in ms. */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		autoScroll = true;
		// Removing first keeps repeated calls from queueing two tasks.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	/** Turns to the next page; after the last page that is the first. */
	private void scrollOnce() {
		if (loopAdapter == null || loopAdapter.getCount() <= 1) {
			return;
		}
		int cur = super.getCurrentItem();
		// With 3 pages, from inner 0 it first jumps to 3, and from inner 4 to 1, before turning.
		if (loopAdapter.isLooping() && (cur == 0 || cur == loopAdapter.getCount() - 1)) {
			// Still on an edge copy: move to its real page first.
			super.setCurrentItem(loopAdapter.toInner(loopAdapter.toReal(cur)), false);
			cur = super.getCurrentItem();
		}
		// From inner n, the last real page, next is n+1, the copy of the first. After that scroll
		// rests, onPageScrollStateChanged jumps to 1.
		int next = loopAdapter.isLooping() ? cur + 1 : (cur + 1) % loopAdapter.getCount();
		if (scroller != null) {
			// The factor is set only around this call and reset to 1 right after, so swipes keep
			// their normal speed.
			scroller.factor = autoScrollFactor;
		}
		super.setCurrentItem(next, true);
		if (scroller != null) {
			scroller.factor = 1;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (autoScroll) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				// A finger down cancels the pending turn. Lifting the finger or a cancel posts a
				// fresh full interval, so no turn comes right after the touch.
				handler.removeCallbacks(scrollTask);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				handler.removeCallbacks(scrollTask);
				handler.postDelayed(scrollTask, interval);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			// onDetachedFromWindow removed the task but kept the flag, so the task is posted again
			// here.
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	/** Turns the pager's positions into real ones for the listeners, and jumps off the edge copies. */
	private final OnPageChangeListener innerListener = new OnPageChangeListener() {
		// Starts at -1 so that the first call never counts as resting at offset 0.
		private float previousOffset = -1;
		private int previousPosition = -1;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int real = position;
			if (loopAdapter != null) {
				real = loopAdapter.toReal(position);
				// Two calls in a row with offset 0 on an edge copy mean the pager rests there, so
				// it jumps to the real page.
				if (loopAdapter.isLooping() && positionOffset == 0 && previousOffset == 0
						&& (position == 0 || position == loopAdapter.getCount() - 1)) {
					AutoLoopViewPager.super.setCurrentItem(loopAdapter.toInner(real), false);
				}
			}
			previousOffset = positionOffset;
			for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(listeners)) {
				// On the last real page, listeners never see a scroll toward the next page. Past
				// halfway they see page 0 at rest, before that the last page at rest.
				if (loopAdapter == null || real != loopAdapter.getRealCount() - 1) {
					l.onPageScrolled(real, positionOffset, positionOffsetPixels);
				} else if (positionOffset > .5f) {
					l.onPageScrolled(0, 0, 0);
				} else {
					l.onPageScrolled(real, 0, 0);
				}
			}
		}

		@Override
		public void onPageSelected(int position) {
			int real = loopAdapter == null ? position : loopAdapter.toReal(position);
			// Arriving on copy n+1 and the jump to page 1 both give real 0, so listeners hear it
			// only once.
			if (real != previousPosition) {
				previousPosition = real;
				for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(listeners)) {
					l.onPageSelected(real);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// When a scroll ends idle on an edge copy, the pager jumps to the matching real page
			// without animation.
			if (loopAdapter != null && loopAdapter.isLooping() && state == SCROLL_STATE_IDLE) {
				int position = AutoLoopViewPager.super.getCurrentItem();
				if (position == 0 || position == loopAdapter.getCount() - 1) {
					AutoLoopViewPager.super.setCurrentItem(loopAdapter.toInner(loopAdapter.toReal(position)), false);
				}
			}
			for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(listeners)) {
				l.onPageScrollStateChanged(state);
			}
		}
	};

	/**
	 * Pages 1..n are the real pages; page 0 copies the last and page n+1 the first.
	 */
	private static class LoopAdapter extends PagerAdapter {
		final PagerAdapter real;
		boolean boundaryCaching;
		private final SparseArray<Object> cached = new SparseArray<Object>();

		LoopAdapter(PagerAdapter real, boolean boundaryCaching) {
			this.real = real;
			this.boundaryCaching = boundaryCaching;
			real.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			});
		}

		int getRealCount() {
			return real.getCount();
		}

		boolean isLooping() {
			return getRealCount() > 1;
		}

		int toReal(int position) {
			int n = getRealCount();
			if (!isLooping()) {
				return position;
			}
			// Java's % keeps the sign, so -1 is corrected by adding n. With n=3: inner 0→2, 1→0,
			// 3→2, 4→0.
			int r = (position - 1) % n;
			return r < 0 ? r + n : r;
		}

		int toInner(int realPosition) {
			return isLooping() ? realPosition + 1 : realPosition;
		}

		void destroyCached(ViewGroup container) {
			for (int i = 0; i < cached.size(); i++) {
				real.destroyItem(container, toReal(cached.keyAt(i)), cached.valueAt(i));
			}
			cached.clear();
		}

		@Override
		public void notifyDataSetChanged() {
			// The cache is dropped whenever the data changes.
			cached.clear();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// n+2 when looping; a single page, or none, is shown as it is with no copies.
			return isLooping() ? getRealCount() + 2 : getRealCount();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (boundaryCaching) {
				Object o = cached.get(position);
				if (o != null) {
					// The cached page is taken out of the cache because the pager holds it again.
					cached.remove(position);
					return o;
				}
			}
			return real.instantiateItem(container, toReal(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Inner 1 and n are the first and last real pages, cached under their inner positions
			// instead of being destroyed.
			if (boundaryCaching && isLooping() && (position == 1 || position == getRealCount())) {
				cached.put(position, object);
			} else {
				// Every other page, the copies included, is destroyed by the real adapter at its
				// real position.
				real.destroyItem(container, toReal(position), object);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return real.isViewFromObject(view, object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			real.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			real.finishUpdate(container);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			real.setPrimaryItem(container, toReal(position), object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return real.getPageTitle(toReal(position));
		}

		@Override
		public Parcelable saveState() {
			return real.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			real.restoreState(state, loader);
		}
	}

	/** A scroller whose page turns last factor times longer. */
	private static class DurationScroller extends Scroller {
		double factor = 1;

		DurationScroller(Context context) {
			super(context, new Interpolator() {
				// ViewPager's own curve
				@Override
				public float getInterpolation(float t) {
					// t^5 curve shifted by one: t=0.5 gives 0.96875, a fast start that slows
					// toward the end.
					t -= 1.0f;
					return t * t * t * t * t + 1.0f;
				}
			});
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// For example, factor 2 and a duration of 600 gives 1200 ms.
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
