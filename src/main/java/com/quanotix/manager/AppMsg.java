/*
 * Builds a padded TextView with white text from a Style's duration and background colour. Chained
 * setters let the caller choose the container and the vertical placement. show adds the view to
 * that container with layout parameters that match the container's type. A delayed post on the
 * view itself calls cancel after the duration, which detaches it from whatever parent it has.
 */
package com.quanotix.manager;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A short message shown inside the activity's layout (in the parent view, or on top of the
 * content), removed after its duration.
 */
public class AppMsg {

	/**
	 * Durations are in milliseconds and feed the postDelayed call in show.
	 */
	public static final int LENGTH_SHORT = 3000;
	public static final int LENGTH_LONG = 5000;

	public static final Style STYLE_ALERT = new Style(LENGTH_LONG, 0xE6CC0000);
	public static final Style STYLE_CONFIRM = new Style(LENGTH_SHORT, 0xE6669900);
	public static final Style STYLE_INFO = new Style(LENGTH_SHORT, 0xE6333333);

	private final Activity activity;
	private final TextView view;
	private int duration;
	/**
	 * Zero means unset; show then ignores it and uses the explicit parent or the content view.
	 */
	private int parentId;
	private ViewGroup parent;
	private int gravity = Gravity.TOP;

	private AppMsg(Activity activity, CharSequence text, Style style) {
		this.activity = activity;
		this.duration = style.duration;
		float density = activity.getResources().getDisplayMetrics().density;
		// 10dp converted to pixels and truncated; e.g. a density of 1.5 gives 15 pixels on each
		// side.
		int pad = (int) (10 * density);
		view = new TextView(activity);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		// setTextSize with a plain number uses scaled sp units.
		view.setTextSize(14);
		view.setGravity(Gravity.CENTER);
		view.setPadding(pad, pad, pad, pad);
		view.setBackgroundColor(style.background);
	}

	public static AppMsg makeText(Activity activity, CharSequence text, Style style) {
		return new AppMsg(activity, text, style);
	}

	public static AppMsg makeText(Activity activity, int resId, Style style) {
		return new AppMsg(activity, activity.getText(resId), style);
	}

	/**
	 * The id of the ViewGroup that shows the message.
	 */
	public AppMsg setParent(int parentId) {
		this.parentId = parentId;
		return this;
	}

	public AppMsg setParent(ViewGroup parent) {
		this.parent = parent;
		return this;
	}

	/**
	 * Gravity.TOP or Gravity.BOTTOM inside the parent.
	 */
	public AppMsg setLayoutGravity(int gravity) {
		this.gravity = gravity;
		return this;
	}

	/**
	 * @param duration in milliseconds
	 */
	public AppMsg setDuration(int duration) {
		this.duration = duration;
		return this;
	}

	public TextView getView() {
		return view;
	}

	public void show() {
		// Containers are tried in this order: a ViewGroup passed to setParent, then the view found
		// by parentId if it is a ViewGroup, then the activity's content view.
		ViewGroup group = parent;
		if (group == null && parentId != 0 && activity.findViewById(parentId) instanceof ViewGroup) {
			group = (ViewGroup) activity.findViewById(parentId);
		}
		if (group == null) {
			group = (ViewGroup) activity.findViewById(android.R.id.content);
		}
		int w = ViewGroup.LayoutParams.MATCH_PARENT;
		int h = ViewGroup.LayoutParams.WRAP_CONTENT;
		ViewGroup.LayoutParams lp;
		// Layout parameters match the container type so that gravity takes effect. A
		// RelativeLayout honours only the vertical part, and other containers ignore gravity.
		// Example: BOTTOM | CENTER_HORIZONTAL masked with VERTICAL_GRAVITY_MASK is BOTTOM, which
		// gives ALIGN_PARENT_BOTTOM.
		if (group instanceof FrameLayout) {
			lp = new FrameLayout.LayoutParams(w, h, gravity);
		} else if (group instanceof LinearLayout) {
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(w, h);
			llp.gravity = gravity;
			lp = llp;
		} else if (group instanceof RelativeLayout) {
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(w, h);
			rlp.addRule((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
					? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
			lp = rlp;
		} else {
			lp = new ViewGroup.LayoutParams(w, h);
		}
		// The same TextView is reused, so show must not be called again while it is attached;
		// addView rejects a child that already has a parent.
		group.addView(view, lp);
		// The duration is read at this point, so calling setDuration after show does not change
		// this removal.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				cancel();
			}
		}, duration);
	}

	public void cancel() {
		// Has no effect when the view is not attached, so the timed call after a manual cancel
		// changes nothing.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	public static class Style {
		private final int duration;
		private final int background;

		public Style(int duration, int background) {
			this.duration = duration;
			this.background = background;
		}
	}
}
