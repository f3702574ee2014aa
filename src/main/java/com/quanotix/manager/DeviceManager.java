/*
 * Reads the width in pixels of the default display behind an activity's window; getScreenWidth
 * returns the same value by calling getDeviceWidth.
 */
package com.quanotix.manager;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 设备信息
 */
public class DeviceManager {

	/**
	 * @return the screen width in pixels
	 */
	public static int getDeviceWidth(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenWidth(Activity act) {
		return getDeviceWidth(act);
	}
}
