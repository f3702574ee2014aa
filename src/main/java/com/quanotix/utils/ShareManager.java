/*
 * Shares a ShareEntity's text, title, image and link to a chosen social platform through the Umeng
 * ShareAction builder, then toasts the outcome. One lazily created instance is reused. Each
 * getInstance call replaces the static entity, so the entity passed last is the one shared. The
 * activity given to sharePlatform is kept so the listener can show its toasts.
 */
package com.quanotix.utils;

import android.app.Activity;
import android.widget.Toast;

import com.quanotix.entity.ShareEntity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareManager {
	private static ShareManager shareManager;

	private Activity act;

	private static ShareEntity entity;

	private ShareManager(){

	}

	public static ShareManager getInstance(ShareEntity thisEntity){
		if (shareManager == null){
			shareManager = new ShareManager();
		}
		entity = thisEntity;
		return shareManager;
	}

	public void sharePlatform(Activity act,SHARE_MEDIA share_media){
		this.act = act;
		// With a null entity nothing is shared on this call; a blank entity is created so that
		// later calls share it.
		if (entity == null){
			entity = new ShareEntity();
		}else {
			new ShareAction(act)
					.setPlatform(share_media)
					.setCallback(umShareListener)
					.withText(entity.getContent())
					.withTitle(entity.getTitle())
					.withMedia(entity.getImage(act))
					.withTargetUrl(entity.getUrl())
					.share();
		}
	}

	/**
	 * The toasts use whichever activity the latest sharePlatform call stored.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA share_media) {
			Toast.makeText(act, share_media + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
			Toast.makeText(act, share_media + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media) {
			Toast.makeText(act, share_media + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};
}
