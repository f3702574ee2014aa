/*
 * Hides the soft keyboard of an activity by asking the input method manager to close it for the
 * window of the currently focused view.
 */
package com.quanotix.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ActivityUtils {

	/**
	 * 关闭软键盘
	 */
	public static void closeVirtualKeyboard(Activity act) {
		View focus = act.getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing is done.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) act
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
