/*
 * Checks phone numbers, emails and Chinese text against fixed patterns after trimming the input.
 * It masks phone numbers and emails for display, and parses and formats money amounts. parseAmount
 * and parseInt both go through parseDouble, so null or bad text becomes 0 everywhere.
 */
package com.quanotix.manager;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * Checks and formats of text.
 */
public class StringManager {

	/**
	 * A 1, then one digit from 3 to 9, then 9 more digits, for 11 digits in all. The input is
	 * trimmed first, so "13812345678 " passes.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/**
	 * Only the range 4e00 to 9fa5 matches, so any digit, letter or punctuation mark makes the
	 * check fail.
	 */
	private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+$");

	/**
	 * 手机号码: 11 digits starting with 13-19
	 */
	public static boolean isMobileNO(String s) {
		return s != null && MOBILE.matcher(s.trim()).matches();
	}

	public static boolean checkEmail(String s) {
		return s != null && EMAIL.matcher(s.trim()).matches();
	}

	/**
	 * @return true when s is not empty and all Chinese characters
	 */
	public static boolean isChinese(String s) {
		return s != null && CHINESE.matcher(s.trim()).matches();
	}

	/**
	 * 13812345678 gives 138****5678
	 */
	public static String getPhoStar(String s) {
		if (s == null) {
			return "";
		}
		// Shorter text is returned unchanged because the first 3 and last 4 characters would
		// overlap. Exactly 7 works: "1234567" gives "123****4567".
		if (s.length() < 7) {
			return s;
		}
		return s.substring(0, 3) + "****" + s.substring(s.length() - 4);
	}

	/**
	 * abcdef@qq.com gives ab****@qq.com
	 */
	public static String getEmailStar(String s) {
		if (s == null) {
			return "";
		}
		int at = s.indexOf("@");
		if (at < 0) {
			return s;
		}
		return s.substring(0, Math.min(2, at)) + "****" + s.substring(at);
	}

	/**
	 * 金额: "1234.5" gives "1,234.50"; bad text gives "0.00"
	 */
	public static String parseAmount(String s) {
		return parseAmount(parseDouble(s));
	}

	public static String parseAmount(double d) {
		// Digits are grouped by three and always shown with two decimals: 1234567.891 gives
		// "1,234,567.89".
		return new DecimalFormat("###,###,##0.00").format(d);
	}

	/**
	 * @return the number, 0 for null or bad text
	 */
	public static double parseDouble(String s) {
		if (s == null) {
			return 0;
		}
		try {
			// Commas are removed first, so the formatted "1,234.50" parses back to 1234.5.
			return Double.parseDouble(s.replace(",", "").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * @return the whole part ("45.50" gives 45), 0 for null or bad text
	 */
	public static int parseInt(String s) {
		// The cast drops the fraction toward zero, so "-3.7" gives -3.
		return (int) parseDouble(s);
	}
}
