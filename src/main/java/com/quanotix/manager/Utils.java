/*
 * Builds full image URLs from server paths and formats times with SimpleDateFormat in the China
 * locale.
 */
package com.quanotix.manager;

import com.quanotix.engine.DataHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

	/**
	 * A path starting with http is used as it is; any other is relative to DataHandler.DOMAIN.
	 */
	public static String getImageUrl(String path) {
		if (path == null) {
			return "";
		}
		if (path.toLowerCase(Locale.US).startsWith("http")) {
			return path;
		}
		return DataHandler.DOMAIN + path;
	}

	/**
	 * @return the time as text, e.g. getDate("MM-dd", ms) gives "03-15"
	 */
	public static String getDate(String format, long time) {
		// A new SimpleDateFormat is built on each call.
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date(time));
	}

	/**
	 * 当前时间 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getCurDate() {
		return getDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
	}
}
