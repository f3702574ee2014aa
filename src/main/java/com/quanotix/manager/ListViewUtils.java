/*
 * Applies one shared look to a pull-to-refresh list wrapper and returns the inner list. Both
 * wrapper and list get the app background and the list gets the shared item selector; pull-to-load
 * is switched on and scroll-triggered loading off. The plain and expandable variants differ only
 * in the divider used when isMargin is set.
 */
package com.quanotix.manager;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ListView;

import com.quanotix.lechuang.R;
import com.quanotix.pulltorefresh.PullToRefreshExListView;
import com.quanotix.pulltorefresh.PullToRefreshListView;
import com.quanotix.slidingexpand.library.ActionSlideExpandableListView;

public class ListViewUtils {
	/**
	 * 获取统一模式的ListView
	 */
	public static ListView getListView(
			PullToRefreshListView PtrLv, boolean isMargin,Context ct) {
		Resources rs = ct.getResources();
		ListView lv = PtrLv.getRefreshableView();
		PtrLv.setBackgroundColor(rs.getColor(R.color.app_bg));
		PtrLv.setScrollLoadEnabled(false);
		PtrLv.setPullLoadEnabled(true);
		lv.setBackgroundColor(rs.getColor(R.color.app_bg));
		lv.setSelector(R.drawable.selector_lv_item);
		// Without isMargin the list keeps whatever divider it already had.
		if (isMargin) {
			lv.setDivider(rs.getDrawable(R.color.divider));
			lv.setDividerHeight(rs
					.getDimensionPixelSize(R.dimen.thinDivider));
		}
		return lv;
	}
	/**
	 * 获取统一模式的ListView
	 */
	public static ActionSlideExpandableListView getExListView(
			PullToRefreshExListView PtrLv, boolean isMargin,Context ct) {
		Resources rs = ct.getResources();
		ActionSlideExpandableListView lv = PtrLv.getRefreshableView();
		PtrLv.setBackgroundColor(rs.getColor(R.color.app_bg));
		PtrLv.setScrollLoadEnabled(false);
		PtrLv.setPullLoadEnabled(true);
		lv.setBackgroundColor(rs.getColor(R.color.app_bg));
		lv.setSelector(R.drawable.selector_lv_item);
		// The divider takes the background colour and the taller divi_height, so rows appear
		// separated by a gap rather than a thin line.
		if (isMargin) {
			lv.setDivider(rs.getDrawable(R.color.app_bg));
			lv.setDividerHeight(rs
					.getDimensionPixelSize(R.dimen.divi_height));
		}
		return lv;
	}
}
