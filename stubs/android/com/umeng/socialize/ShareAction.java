// Stand-in for the UMeng Social SDK's com.umeng.socialize.ShareAction (the SDK is not served by a registry).
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * One share. The stand-in hands the title, text and link to the system's share sheet and then
 * tells the callback: onResult when the sheet opened, onError when nothing can share or no
 * platform was set.
 */
public class ShareAction {

	private final Activity activity;
	private SHARE_MEDIA platform;
	private UMShareListener callback;
	private String text, title, targetUrl;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		// The image is dropped here, so every share carries text only. The UMeng SDK's withMedia
		// attaches the image to the share.
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		this.targetUrl = url;
		return this;
	}

	public void share() {
		Throwable error = null;
		if (platform == null) {
			error = new IllegalStateException("no platform");
		} else {
			StringBuilder body = new StringBuilder();
			for (String s : new String[] { title, text, targetUrl }) {
				if (s != null && s.length() > 0) {
					body.append(body.length() > 0 ? "\n" : "").append(s);
				}
			}
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_SUBJECT, title);
			send.putExtra(Intent.EXTRA_TEXT, body.toString());
			try {
				activity.startActivity(Intent.createChooser(send, title));
			} catch (ActivityNotFoundException e) {
				error = e;
			}
		}
		// The outcome arrives later on the main thread, as from the SDK.
		final Throwable t = error;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				if (t == null) {
					callback.onResult(platform);
				} else {
					callback.onError(platform, t);
				}
			}
		});
	}
}
