/*
 * Shows short messages either as AppMsg banners or as one reused system Toast. On a single
 * background thread, showShort reschedules a job that drops the Toast four seconds after the
 * latest call. The next call after that builds a new Toast.
 */
package com.quanotix.manager;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.quanotix.lechuang.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Show the message for user.
 */
public class ToastManager {

	private static ScheduledExecutorService ses;

	private static ScheduledFuture<?> future;

	static {
		ses = Executors.newSingleThreadScheduledExecutor();

	}

	public static void show(Activity context, Object text) {
		show(context, text, 0);
	}

	public static void show(Activity context, Object text, int duration) {
		// Only String and Integer texts are shown, the Integer taken as a string resource id. Both
		// are placed at the bottom of the view with id top for 1200 ms.
		if (text instanceof String) {
			AppMsg appMsg = AppMsg.makeText(context, text.toString(),
					AppMsg.STYLE_INFO);
			appMsg.setParent(R.id.top);
			appMsg.setLayoutGravity(Gravity.BOTTOM);
			appMsg.setDuration(1200);
			appMsg.show();
		} else if (text instanceof Integer) {
			AppMsg appMsg = AppMsg.makeText(context, (Integer) text,
					AppMsg.STYLE_INFO);
			appMsg.setParent(R.id.top);
			appMsg.setLayoutGravity(Gravity.BOTTOM);
			appMsg.setDuration(1200);
			appMsg.show();
		}
	}

	private static Toast toast;

	public static synchronized void showShort(Context context, String s) {
		if (toast == null) {
			toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		}
		toast.setText(s);
		toast.show();

		// Cancelling the pending job restarts the four-second window on each call, so rapid calls
		// keep reusing and updating the same Toast.
		if (future != null) {
			future.cancel(true);
		}

		future = ses.schedule(new Runnable() {
			@Override
			public void run() {
				// Locks the same class monitor as the synchronized showShort, so clearing cannot
				// interleave with a call that is setting text.
				synchronized (ToastManager.class) {
					toast = null;
				}
			}
		}, 4, TimeUnit.SECONDS);
	}
}
