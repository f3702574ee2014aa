/*
 * Writes debug and verbose lines to the Android log, under the fixed tag unless the caller gives
 * one; String.valueOf turns a null message into the text "null".
 */
package com.quanotix.manager;

import android.util.Log;

/**
 * 日志
 */
public class L {

	private static final String TAG = "quanotix";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void v(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}
}
