/*
 * Thin ArcProgressBar subclass that can only be inflated from XML; setProgress passes the value
 * unchanged to setDelta, so range handling is ArcProgressBar's.
 */
package com.quanotix.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页/投标页的进度弧: ArcProgressBar under the name the layouts and their screens use;
 * setProgress(0..100) hands on to setDelta.
 */
public class ArcProgress extends ArcProgressBar {

	public ArcProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置进度 */
	public void setProgress(int progress) {
		setDelta(progress);
	}
}
