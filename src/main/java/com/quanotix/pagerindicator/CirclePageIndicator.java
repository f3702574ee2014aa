/*
 * Draws a row of dots, one per page of an attached ViewPager, plus a filled dot that slides
 * between them as the pager moves. setViewPager makes this view the pager's page-change listener
 * and resets the position. onPageScrolled stores the page and swipe fraction that onDraw reads, so
 * the filled dot sits (currentPage + pageOffset) steps along the row. With no pager or no adapter
 * the count is 0 and nothing is drawn.
 */
package com.quanotix.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点指示器: one dot per page of the pager, the current page's dot filled and following the swipe.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Dot radius in pixels: 3 dp scaled by the screen density. It also sets the spacing, since dot
	 * centres are three radii apart.
	 */
	private final float radius;
	private ViewPager viewPager;
	private int currentPage;
	/**
	 * Fraction 0..1 of the swipe from currentPage towards the next page, as reported by
	 * onPageScrolled.
	 */
	private float pageOffset;
	private boolean centered;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 3 * getResources().getDisplayMetrics().density;
		pagePaint.setColor(0x88FFFFFF);
		fillPaint.setColor(0xFFFFFFFF);
	}

	/** 圆点是否居中 */
	public void setCentered(boolean centered) {
		this.centered = centered;
		invalidate();
	}

	public void setViewPager(ViewPager view) {
		// Stops listening to a previous pager, so only the current one moves the dots.
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = view;
		viewPager.addOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		pageOffset = 0;
		// A layout is requested because the measured width depends on the new page count.
		requestLayout();
		invalidate();
	}

	private int getCount() {
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		float threeRadius = radius * 3;
		float cy = getPaddingTop() + radius;
		float left = getPaddingLeft() + radius;
		if (centered) {
			// Shifts the row so its span of count × 3r is centred in the padded width. For
			// example, width 300, no padding, radius 6 and 5 dots give left = 6 + 150 − 45 = 111.
			left += (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f - count * threeRadius / 2f;
		}
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * threeRadius, cy, radius, pagePaint);
		}
		// Drawn last so it covers the plain dot beneath it. For example, page 2 with offset 0.5
		// puts it halfway between the third and fourth dots.
		canvas.drawCircle(left + (currentPage + pageOffset) * threeRadius, cy, radius, fillPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Fits count dots of diameter 2r with one radius between neighbours, plus padding. The + 1
		// offsets the truncation of the int cast.
		int w = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius + 1);
		int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		// While a swipe is under way, pageOffset is non-zero and onPageScrolled owns the position;
		// taking the selected page then would make the dot jump ahead.
		if (pageOffset == 0) {
			currentPage = position;
			invalidate();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
