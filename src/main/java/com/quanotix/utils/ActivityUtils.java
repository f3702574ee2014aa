/*
 * Finishes the given activity 500 ms later by posting to a Handler tied to the calling thread's
 * Looper.
 */
package com.quanotix.utils;

import android.app.Activity;
import android.os.Handler;

public class ActivityUtils {

	public static void delayFinish(final Activity activity){
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		}, 500);
	}
}
