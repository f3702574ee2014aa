/*
 * Bottom-sheet dialog that offers share targets. onCreate sets up a full-width, untitled window
 * with a transparent background, pinned to the screen bottom, and wires each button to onClick. A
 * tap closes the dialog and, for a platform button, hands the ShareEntity and the activity to
 * ShareManager for that platform.
 */
package com.quanotix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quanotix.entity.ShareEntity;
import com.quanotix.lechuang.R;
import com.quanotix.manager.ShareManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享: the platforms at the bottom of the screen; a tap shares the entity there.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

	private Activity activity;
	private ShareEntity entity;

	public ShareDialog(Activity activity, ShareEntity entity) {
		super(activity);
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, since Android requires window features to be requested
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_share);
		Window window = getWindow();
		// A transparent window background lets the layout's own background show instead of the
		// default dialog frame.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Only the width is changed through the window attributes; the height stays as the
		// attributes had it.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		setCanceledOnTouchOutside(true);

		findViewById(R.id.share_weixin).setOnClickListener(this);
		findViewById(R.id.share_weixin_circle).setOnClickListener(this);
		findViewById(R.id.share_qq).setOnClickListener(this);
		findViewById(R.id.share_qzone).setOnClickListener(this);
		findViewById(R.id.share_sina).setOnClickListener(this);
		findViewById(R.id.share_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissed first, so every button, cancel included, closes the dialog whether or not a
		// share follows.
		dismiss();
		SHARE_MEDIA platform = null;
		switch (v.getId()) {
			case R.id.share_weixin:
				platform = SHARE_MEDIA.WEIXIN;
				break;
			case R.id.share_weixin_circle:
				platform = SHARE_MEDIA.WEIXIN_CIRCLE;
				break;
			case R.id.share_qq:
				platform = SHARE_MEDIA.QQ;
				break;
			case R.id.share_qzone:
				platform = SHARE_MEDIA.QZONE;
				break;
			case R.id.share_sina:
				platform = SHARE_MEDIA.SINA;
				break;
			default:
				break;
		}
		// The cancel button and any other id leave platform null, so nothing is shared.
		if (platform != null) {
			ShareManager.getInstance(entity).sharePlatform(activity, platform);
		}
	}
}
