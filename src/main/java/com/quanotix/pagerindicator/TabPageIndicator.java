/*
 * Shows a horizontally scrolling row of tabs, one per pager page, titled from the adapter. It
 * underlines the current page's tab and scrolls that tab to the middle. setViewPager makes this
 * view a page-change listener and builds the tabs through notifyDataSetChanged. Page changes from
 * the pager, including those caused by tab taps, end in selectTab, which stores the index that
 * onDraw reads for the underline. Tabs are only built in notifyDataSetChanged, so it must be
 * called again when the adapter's count or titles change.
 */
package com.quanotix.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanotix.lechuang.R;

/**
 * 标签页指示器: one tab per page titled by the adapter's getPageTitle; a tap turns to its page
 * and the current page's tab is marked and underlined.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout tabLayout;
	private final Paint linePaint = new Paint();
	private final int lineHeight;
	private ViewPager viewPager;
	private int selectedTab;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Lets the weighted tabs stretch across the full width when together they are narrower
		// than the view.
		setFillViewport(true);
		// A scroll view skips onDraw by default; clearing that flag lets onDraw paint the
		// underline.
		setWillNotDraw(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		lineHeight = (int) (2 * getResources().getDisplayMetrics().density);
		// The same colour marks the selected tab's text in selectTab.
		linePaint.setColor(getResources().getColor(R.color.title_color));
	}

	public void setViewPager(ViewPager view) {
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = view;
		viewPager.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/** Builds the tabs again from the adapter's titles. */
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			// A final copy, so each tab's click listener keeps its own page index.
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, pad, pad, pad);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			// Zero width with weight 1 gives every tab an equal share of the stretched row.
			tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Re-applies the selection, because the old tab views were just removed.
		selectTab(viewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		selectedTab = position;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? linePaint.getColor() : 0xFF666666);
		}
		final View tab = tabLayout.getChildAt(position);
		// A position with no tab, such as any position with an empty adapter, gives null, so no
		// scroll is posted.
		if (tab != null) {
			post(new Runnable() {
				@Override
				public void run() {
					// Posted so the tab's left and width come from a finished layout; freshly
					// added tabs may not be laid out yet. It centres the tab: for example, a tab
					// at left 400, 100 wide, in a 300-wide view scrolls to 400 − 100 = 300.
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabLayout.getChildAt(selectedTab);
		if (tab != null) {
			// The canvas passed to onDraw is already offset by the scroll, so the tab's own left
			// and right line up with it. The bar fills the bottom lineHeight pixels.
			canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(), linePaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
