/*
 * Supplies Universal Image Loader display options for several kinds of image slots. Each set is
 * built lazily on first request and kept in a static field, so later calls reuse the same object.
 * Every set caches in memory and on disk and falls back to a local drawable for empty or failed
 * URIs. The two fade-in sets also decode at exact size in RGB_565 and honour EXIF orientation.
 * getInstance only hands back the library's shared loader.
 */
package com.quanotix.manager;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quanotix.lechuang.R;

public class ImageManager {

	private static DisplayImageOptions newsHeadOptions;
	private static DisplayImageOptions viewsHeadOptions;
	private static DisplayImageOptions userImageOptions;
	private static DisplayImageOptions foundsHeadOptions;
	/**
	 * Placeholder id that foundsHeadOptions was last built with; it is compared on each request to
	 * decide whether to rebuild.
	 */
	private static int foundsHeadRes;

	public static ImageLoader getInstance() {

		return ImageLoader.getInstance();
	}

	public static DisplayImageOptions getNewsHeadOptions() {

		if (null == newsHeadOptions) {
			newsHeadOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.gallery_default)
					.showImageOnFail(R.drawable.gallery_default)
					.showImageOnLoading(R.drawable.gallery_default)
					.cacheInMemory(true).cacheOnDisc(true).build();
		}
		return newsHeadOptions;
	}

	public static DisplayImageOptions getViewsHeadOptions() {

		if (null == viewsHeadOptions) {
			// Unlike the news options, a placeholder shows while loading and the finished image
			// fades in over 100 ms.
			viewsHeadOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.gallery_default)
					//设置图片Uri为空或是错误的时候显示的图片
					.showImageForEmptyUri(R.drawable.gallery_default)
					//设置图片加载或解码过程中发生错误显示的图片
					.showImageOnFail(R.drawable.gallery_default)
					// 设置在开始读取和解码图片之前是否在ImageView上重置图像
					.resetViewBeforeLoading(false)
					//只有当是下载图片的uri时才会被缓存到磁盘
					.cacheOnDisc(true)
					.cacheInMemory(true) 
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565) 
					.considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(100))
					.build();
		}
		return viewsHeadOptions;
	}
	public static DisplayImageOptions getUserImageOptions() {

		if (null == userImageOptions) {
			userImageOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.head_img_src)
					.showImageOnFail(R.drawable.head_img_src).cacheInMemory(true)
					.cacheOnDisc(true).build();
		}
		return userImageOptions;
	}
	public static DisplayImageOptions getFoundsFragmentHeadOptions(int resid) {

		// cached for the last placeholder given
		if (null == foundsHeadOptions || foundsHeadRes != resid) {
			foundsHeadRes = resid;
			foundsHeadOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(resid)
					.showImageForEmptyUri(resid)
					.showImageOnFail(resid)
					.resetViewBeforeLoading(false)
					.cacheOnDisc(true)
					.cacheInMemory(true) 
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565) 
					.considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(100))
					.build();
		}
		return foundsHeadOptions;
	}

}
