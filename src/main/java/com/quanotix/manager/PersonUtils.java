/*
 * Static helpers that turn account and loan fields into display text, masked strings, drawable ids
 * and coloured HTML font fragments. Each method works only on its arguments, the clock, string
 * resources or DataHandler.DOMAIN, so they can be called in any order. getCollectIconId and
 * getString are instance methods and need a PersonUtils object.
 */
package com.quanotix.manager;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.quanotix.engine.DataHandler;
import com.quanotix.lechuang.R;

import java.util.Calendar;

public class PersonUtils {
	public static String getGreeting() {
		Calendar c = Calendar.getInstance();
		int i = c.get(Calendar.HOUR_OF_DAY);
		Log.v("hhhhhhhhhhhhh", i + "");
		String greet;
		// Hours 6 to 11 give the morning greeting and 12 to 18 the afternoon one. Hours 19 to 23
		// and 0 to 5 fall through to the evening one, so 5 gives evening and 12 gives afternoon.
		if (i < 12 && i > 5) {
			greet = "上午好";
		} else if (i > 11 && i < 19) {
			greet = "下午好";
		} else {
			greet = "晚上好";
		}
		return greet;
	}

	public static String getName(String nameX) {
		// Keeps only the first character, so "abc" becomes "a***"; an empty string throws.
		return nameX.charAt(0) + "***";
	}

	public static String getIdentity(String identity) {
		// Keeps the first six and last three characters around eight stars, so an 18-character
		// value becomes 17 characters; input shorter than six characters throws.
		return identity.substring(0, 6) + "********"
				+ identity.substring(identity.length() - 3);
	}

	public static int getRankIcon(String rankStr) {
		// The "a" branch is empty because the default is already the a icon; any unmatched rank
		// also gets it, and a null rank throws.
		int id = R.drawable.invest_style_a;
		if (rankStr.equals("a")) {
		} else if (rankStr.equals("aa"))
			id = R.drawable.invest_style_aa;
		else if (rankStr.equals("aaa"))
			id = R.drawable.invest_style_aaa;
		else if (rankStr.equals("b"))
			id = R.drawable.invest_style_b;
		else if (rankStr.equals("bb"))
			id = R.drawable.invest_style_bb;
		else if (rankStr.equals("bbb"))
			id = R.drawable.invest_style_bbb;
		else if (rankStr.equals("c"))
			id = R.drawable.invest_style_c;
		else if (rankStr.equals("hr"))
			id = R.drawable.invest_style_hr;
		return id;
	}

	public static String getImgPath(String url) {
		if (null == url) {
			return ("");
		}
		// The lowercase check matches http and https in any letter case; anything else is treated
		// as a path relative to the server domain.
		if (url.toLowerCase().startsWith("http")) {
			return (url);
		}
		
		return (DataHandler.DOMAIN + url);
	}

	public static int getIsVipIcon(boolean is_vip) {
		if (is_vip) {
			return R.drawable.icon_kaitong;
		} else {
			return R.drawable.icon_nokaitong;
		}

	}

	public int getCollectIconId(int collectState) {
		// Only state 1 counts as collected; every other value gives the uncollected icon.
		if (collectState == 1) {
			return R.drawable.icon_xing;
		}
		return R.drawable.icon_wodeshoucangjia;
	}

	public static int getIsCollectIcon(boolean is_collect) {
		if (is_collect) {
			return R.drawable.icon_xing;
		} else {
			return R.drawable.icon_wodeshoucangjia;
		}

	}

	public static String getTimeUnit(int time_unit, Context context) {
		// 0 maps to month, 1 to day, and every other value to year.
		if (time_unit == 0) {
			return context.getString(R.string.the_month);
		} else if (time_unit == 1) {
			return context.getString(R.string.day);
		} else {
			return context.getString(R.string.year);
		}
	}

	public String getString(Resources resources, int res_id) {
		return resources.getString(res_id);
	}

	public static int getSchedule(String temp) {

		int schedule = 0;
		double d = StringManager.parseDouble(temp);
		// Fractions strictly between 0 and 1 are raised to 1, so a barely started progress does
		// not show as zero. For example "0.3" gives 1, while "0" and "1" go through parseInt.
		if (d > 0 && d < 1) {
			schedule = 1;
		} else {
			schedule = StringManager.parseInt(temp);
		}
		return schedule;

	}

	public static String getRecord(String content1, int registerTime,
			String content2, int bidSuccessTime, String content3) {
		StringBuilder builder = new StringBuilder();
		// Builds alternating font runs: the three texts in dark grey, with the two counts in green
		// between them.
		builder.append("<font " + "color=" + "\"#333333\"" + ">" + content1
				+ "</font>");
		builder.append("<font " + "color=" + "\"#18b15f\"" + ">" + registerTime
				+ "</font>");
		builder.append("<font " + "color=" + "\"#333333\"" + ">" + content2
				+ "</font>");
		builder.append("<font " + "color=" + "\"#18b15f\"" + ">" + bidSuccessTime
				+ "</font>");
		builder.append("<font " + "color=" + "\"#333333\"" + ">" + content3
				+ "</font>");
		builder.append("</font>");
		return builder.toString();
	}

	public static String getSuccessInfo(String content1, String username,
			String content2, String borrowNname, String content3,
			String successAmount, String content4) {
		StringBuilder builder = new StringBuilder();
		builder.append("<font " + "color=" + "\"#333333\"" + ">" + content1
				+ "</font>");
		// The user name is shown in mid grey and the borrow name in red.
		builder.append("<font " + "color=" + "\"#666666\"" + ">" + username
				+ "</font>");
		builder.append("<font " + "color=" + "\"#333333\"" + ">" + content2
				+ "</font>");
		builder.append("<font " + "color=" + "\"#FF0000\"" + ">" + borrowNname
				+ "</font>");
		// The amount's font run is opened inside the content3 run rather than after it.
		builder.append("<font " + "color=" + "\"#333333\"" + ">" + content3
				+ "<font " + "color=" + "\"#666666\"" + ">" + successAmount
				+ "</font>");
		builder.append("<font " + "color=" + "\"#333333\"" + ">" + content4
				+ "</font>");
		return builder.toString();
	}

	public static String gethtmlText(String color1, String text1,
			String color2, String text2) {
		StringBuilder builder = new StringBuilder();
		builder.append("<span" + ">");
		// Each colour argument is placed in the color attribute exactly as given, with no quotes
		// added.
		builder.append("<font " + "color=" + color1 + ">" + text1 + "</font>");
		builder.append("<font " + "color=" + color2 + ">" + text2 + "</font>");
		builder.append("</span>");
		return builder.toString();
	}

	public static String getborrowStatus(Resources resources,
			int borrow_status) {

		String resultStr = "";
		// Statuses 1 to 3 share the borrowing label, 4 gets payment and 5 finished; any other
		// value, including 0 or a negative, gets the flow-bid label.
		switch (borrow_status) {
		case 1:
		case 2:
		case 3:
			resultStr = resources.getString(R.string.borrow_state_borrowing);
			break;
		case 4:
			resultStr = resources.getString(R.string.borrow_state_payment);
			break;
		case 5:
			resultStr = resources.getString(R.string.borrow_state_finished);
			break;
		default:
			resultStr = resources.getString(R.string.borrow_state_flowbid);
			break;
		}
		return resultStr;
	}

	public static String getCreditorStatus(Resources resources,
			int borrow_status) {
		String resultStr = null;
		// Unlike getborrowStatus there is no fallback label: values other than 1 to 4 return null,
		// so callers must handle a null string.
		switch (borrow_status) {
		case 1:
			resultStr = resources
					.getString(R.string.creditor_state_auctioning);
			break;
		case 2:
			resultStr = resources.getString(R.string.borrow_state_wait);
			break;
		case 3:
			resultStr = resources.getString(R.string.creditor_state_succeed);
			break;
		case 4:
			resultStr = resources.getString(R.string.creditor_state_confirmed);
			break;
		default:
			break;
		}
		return resultStr;
	}
}
