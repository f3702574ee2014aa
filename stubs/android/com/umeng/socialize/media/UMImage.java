// Stand-in for the UMeng Social SDK's com.umeng.socialize.media.UMImage (the SDK is not served by a registry).
package com.umeng.socialize.media;

import android.content.Context;

/** The image of a share: a drawable resource or an image URL. The stand-in share sends text only. */
public class UMImage {

	public UMImage(Context context, int resId) {
	}

	public UMImage(Context context, String url) {
	}
}
