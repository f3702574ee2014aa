/*
 * Bundles an image, title, url and content for a share action. Three getters fall back to a
 * default when their field is null: the app logo, the app_name string and the server root; content
 * has no fallback.
 */
package com.quanotix.entity;

import android.content.Context;

import com.quanotix.BaseApplication;
import com.quanotix.engine.ServerConfig;
import com.quanotix.lechuang.R;
import com.umeng.socialize.media.UMImage;

public class ShareEntity {
	private UMImage image;//分享的图标
	private String title;//分享标题
	private String url;//分享的网址
	private String content;//分享的内容
	public ShareEntity(){
		
	}
	public ShareEntity(UMImage image, String title, String url, String content) {
		this.image = image;
		this.title = title;
		this.url = url;
		this.content = content;
	}
	/**
	 * Takes a Context only for the fallback, and builds a new UMImage on each call while image is
	 * null, so two calls give two distinct objects.
	 */
	public UMImage getImage(Context context) {
		if(image==null){
			return new UMImage(context, R.drawable.app_logo);//默认logo
		}
		return image;
	}
	public void setImage(UMImage image) {
		this.image = image;
	}
	public String getTitle() {
		if(title==null){
			return BaseApplication.getInstance().getString(R.string.app_name);//默认APP名称
		}
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		if(url==null){
			return ServerConfig.getServerRoot();//默认网址
		}
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * No fallback here, so this returns null until content is set.
	 */
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	
}
