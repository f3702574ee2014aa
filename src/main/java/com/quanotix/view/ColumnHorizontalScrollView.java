/*
 * HorizontalScrollView used as a tab strip that can be built from code or XML; scrolling, flinging
 * and smoothScrollTo all come unchanged from the parent class.
 */
package com.quanotix.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 栏目条: the horizontally scrolling tab strip of the project-details screen. The screen
 * scrolls it to centre the chosen tab (smoothScrollTo).
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * content is the row of tabs inside this view, columnLayout the bar that holds it. The strip
	 * has no edge shades to switch, so this only hides the scroll bar.
	 */
	public void setParam(Activity activity, int screenWidth, View content, View columnLayout) {
		// Only the bar is hidden; the view still scrolls by touch and by smoothScrollTo.
		setHorizontalScrollBarEnabled(false);
	}
}
