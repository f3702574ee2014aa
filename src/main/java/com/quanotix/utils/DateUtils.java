/*
 * Formats millisecond timestamps as yyyy-MM-dd in the default time zone, with a new formatter on
 * each call. The text form trims and parses digits, returns null as empty, and returns non-numbers
 * unchanged.
 */
package com.quanotix.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * Milliseconds since 1970 as "yyyy-MM-dd".
	 */
	public static String parseMicroDateStr(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	/**
	 * The same for the milliseconds as text; other text is returned as it is.
	 */
	public static String parseMicroDateStr(String time) {
		if (time == null) {
			return "";
		}
		try {
			return parseMicroDateStr(Long.parseLong(time.trim()));
		} catch (NumberFormatException e) {
			return time;
		}
	}
}
