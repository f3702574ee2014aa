/*
 * Configures a title bar held in the activity or view layout: a centre title, two search boxes,
 * left and right text regions and three right-hand icons. The main showTitle chooses between a
 * text title and a search box, wires the left region to close the activity, then applies each icon
 * code in the array. The other methods set subsets of the same views. Every id touched must exist
 * in the layout, since findViewById returns null for a missing view and the call on it would
 * throw.
 */
package com.quanotix.manager;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanotix.lechuang.R;
import com.quanotix.view.SearchEditText;

public class TitleManager {

	/**
	 * Codes used by the rightIcon loop. FILTRATE, NOFILTRATE, USER_CENTER, MESSAGE, Screen and
	 * HOME have cases there, while INVESTSEARCH and TRANSFERSEARCH instead pick a search box
	 * through the type argument.
	 */
	public static final int USER_CENTER = 1;
	public static final int FILTRATE = 2;
	public static final int NOFILTRATE = 3;
	public static final int INVESTSEARCH = 4;
	public static final int TRANSFERSEARCH = 5;
	public static final int MESSAGE = 6;
	public static final int Screen = 7;
	public static final int HOME = 8;

	public static void showTitle(final Activity from, int[] rightIcon,
			Object title, boolean isRes, int type, int left, int right) {
		TextView tv_title = (TextView) from.findViewById(R.id.top_title_tv);
		SearchEditText top_search_edit = (SearchEditText) from
				.findViewById(R.id.top_search_edit);
		SearchEditText top_transfer_search_edit = (SearchEditText) from
				.findViewById(R.id.top_transfer_search_edit);
		// With isRes true both search boxes are hidden and the title is shown. An Integer title of
		// 0 or less leaves the title view as it was, and other object types set nothing.
		if(isRes){
			top_search_edit.setVisibility(View.GONE);
			top_transfer_search_edit.setVisibility(View.GONE);
			if (title instanceof Integer) {
				int res = (Integer) title;
				if (res > 0) {
					tv_title.setVisibility(View.VISIBLE);
					tv_title.setText(res);
				}
			} else if (title instanceof String) {
				tv_title.setVisibility(View.VISIBLE);
				tv_title.setText((String) title);
			}
		}else{
			//是否是理财搜索
			if(type==INVESTSEARCH){
				top_search_edit.setVisibility(View.VISIBLE);
				top_transfer_search_edit.setVisibility(View.GONE);
				tv_title.setVisibility(View.GONE);
			}
			//是否是转让搜索
			else if(type==TRANSFERSEARCH){
				top_transfer_search_edit.setVisibility(View.VISIBLE);
				top_search_edit.setVisibility(View.GONE);
				tv_title.setVisibility(View.GONE);
			}
		}    
		// 判断是否显示左边部分
		if (left > 0) {
			LinearLayout ll = (LinearLayout) from.findViewById(R.id.top_left_ll);
			ll.setVisibility(View.VISIBLE);
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					from.finish();
				}
			});
			TextView tv = (TextView) from.findViewById(R.id.top_left_tv);
			tv.setText(left);
		}
		// 判断是否显示右边部分
		if (right > 0) {
			LinearLayout ll = (LinearLayout) from.findViewById(R.id.top_right_ll);
			ll.setVisibility(View.VISIBLE);
			TextView tv = (TextView) from.findViewById(R.id.top_right_tv);
			tv.setText(right);
		}

		if (null != rightIcon) {
			// Codes are applied in array order, so a later code can undo an earlier one; for
			// example {MESSAGE, HOME} shows the message icon and then hides it again. Unknown
			// codes are ignored.
			for (int i : rightIcon) {
				switch (i) {
				case USER_CENTER:
					ImageView iv_user = (ImageView) from
							.findViewById(R.id.top_left_icon);
					iv_user.setVisibility(View.VISIBLE);
					from.findViewById(R.id.top_right_icon3).setVisibility(
							View.GONE);
					break;
				case FILTRATE:
					// 筛选项
					from.findViewById(R.id.top_right_icon2).setVisibility(
							View.GONE);
					ImageView iv_Filtrate = (ImageView) from
							.findViewById(R.id.top_right_icon);
					iv_Filtrate.setVisibility(View.VISIBLE);
					from.findViewById(R.id.top_right_icon3).setVisibility(
							View.GONE);
					break;
				case NOFILTRATE:
					from.findViewById(R.id.top_right_icon).setVisibility(
							View.GONE);
					// 筛选项
					from.findViewById(R.id.top_right_icon2).setVisibility(
							View.GONE);
					from.findViewById(R.id.top_right_icon3).setVisibility(
							View.GONE);
					break;
				case MESSAGE:
					ImageView iv_message = (ImageView) from
							.findViewById(R.id.top_right_icon);
					// MESSAGE replaces the drawable of the same view that FILTRATE shows. FILTRATE
					// sets no image, so it displays whatever drawable that view last had.
					iv_message.setImageResource(R.drawable.menu_collection_02);
					iv_message.setVisibility(View.VISIBLE);
					from.findViewById(R.id.top_right_icon3).setVisibility(
							View.GONE);
					break;
				case Screen:
					from.findViewById(R.id.top_right_icon).setVisibility(
							View.GONE);
					from.findViewById(R.id.top_right_icon2).setVisibility(
							View.VISIBLE);
					from.findViewById(R.id.top_right_icon3).setVisibility(
							View.GONE);
					break;
				case HOME:
					from.findViewById(R.id.top_right_icon).setVisibility(
							View.GONE);
					from.findViewById(R.id.top_right_icon2).setVisibility(
							View.GONE);
					from.findViewById(R.id.top_right_icon3).setVisibility(
							View.GONE);
					break;
				default:
					break;
				}
			}
		}
	}

	public static void showTitle(final Activity from, int[] rightIcon,
			int titleResID) {
		// Text-title shortcut: isRes is true, so the type is ignored, and zero left and right
		// leave those regions untouched.
		showTitle(from, rightIcon, titleResID, true, 0, 0, 0);
	}

	public static void showTitle(final Activity act, Object title,
			boolean isShowEdit) {
		// Final copy captured by the back listener below.
		final Activity from = act;
		TextView tv_title = (TextView) act.findViewById(R.id.top_title_tv);
		// Unlike the main overload, this one sets the text without changing the title's visibility
		// and uses the back and edit views instead of the left and right regions.
		if (title instanceof Integer) {
			int res = (Integer) title;
			if (res > 0) {
				tv_title.setText(res);
			}
		} else if (title instanceof String) {
			tv_title.setText((String) title);
		}
		act.findViewById(R.id.back).setOnClickListener(
		
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						from.finish();
					}
				});
		if (isShowEdit) {
			act.findViewById(R.id.edit).setVisibility(View.VISIBLE);
		}
	}

	public static void showSlidFragTitle(View view, int title_id,
			boolean isLeftIcon, boolean isRightIcon, int left, int right) {
		// Works on a View passed in rather than an activity. The icon flags only make regions
		// visible and attach no click handlers.
		if (title_id > 0) {
			TextView tv_title = (TextView) view.findViewById(R.id.top_title_tv);
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(title_id);
		}
		if (isLeftIcon) {
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.top_left_ll);
			ll.setVisibility(View.VISIBLE);
		}

		if (isRightIcon) {
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.top_right_ll);
			ll.setVisibility(View.VISIBLE);
		}

		// A positive left id also shows the left region, so isLeftIcon is needed only to show that
		// region without text.
		if (left > 0) {
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.top_left_ll);
			ll.setVisibility(View.VISIBLE);
			TextView tv = (TextView) view.findViewById(R.id.top_left_tv);
			tv.setText(left);
		}
		// 判断是否显示右边部分
		if (right > 0) {
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.top_right_ll);
			ll.setVisibility(View.VISIBLE);
			TextView tv = (TextView) view.findViewById(R.id.top_right_tv);
			tv.setText(right);
		}

	}

	public static void setTitle(Activity act, Object title) {
		TextView tv_title = (TextView) act.findViewById(R.id.top_title_tv);
		// Sets only the title; search boxes, side regions and icons are not touched.
		if (title instanceof Integer) {
			int res = (Integer) title;
			if (res > 0) {
				tv_title.setVisibility(View.VISIBLE);
				tv_title.setText(res);
			}
		} else if (title instanceof String) {
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText((String) title);
		}

	}

}
