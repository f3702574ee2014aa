/*
 * Shares a ShareEntity's text, title, image and link to one social platform through the Umeng
 * share SDK and reports the outcome in a toast. A single instance is kept, and each getInstance
 * call replaces the static entity. sharePlatform records the activity that the callback later uses
 * for its toasts, so getInstance must come before sharePlatform.
 */
package com.quanotix.manager;

import android.app.Activity;
import android.widget.Toast;

import com.quanotix.entity.ShareEntity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareManager {

	private ShareManager() {
	}

	private static ShareManager shareManager;
	private static ShareEntity entity;
	private Activity act;

	public static ShareManager getInstance(ShareEntity entity_x) {
		if (shareManager == null) {
			shareManager = new ShareManager();
		}
		entity = entity_x;
		return shareManager;
	}


	/**
	 * 分享到指定平台
	 */
	public void sharePlatform(Activity ac,SHARE_MEDIA share_media) {
		this.act = ac;
		// With no entity set, nothing is shared; a blank entity is stored instead, and a later
		// sharePlatform call made without getInstance would use it.
		if (entity == null) {
			entity = new ShareEntity();
		} else {
			new ShareAction(ac).setPlatform(share_media) 
					.setCallback(umShareListener)
					.withText(entity.getContent()) 
					.withTitle(entity.getTitle())
					.withMedia(entity.getImage(ac)) 
					.withTargetUrl(entity.getUrl())
					.share();
		}
	}

	/**
	 * 自定义回调监听
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		// Each callback shows the platform name with a short success, failure or cancel message.
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(act, platform + " 分享成功啦", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(act, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(act, platform + " 分享取消了", Toast.LENGTH_SHORT).show();

		}
	};

}
