/*
 * One ad or discovery tile, with a large and a small image, a target address, a link switch and a
 * tile name.
 */
package com.quanotix.entity;

/**
 * 广告 / 发现页图块
 */
public class NewsAds {
	private String image_filename;// 大图
	private String min_image_filename;// 小图
	private String url;// 链接
	/**
	 * Read through isIs_link_enabled(); it is also false when the key is absent.
	 */
	private boolean is_link_enabled;// 链接是否可用
	/**
	 * Names the tile, so a caller can pick a tile by its name rather than by its position.
	 */
	private String location;// 图块名称

	public String getImage_filename() {
		return image_filename;
	}

	public void setImage_filename(String image_filename) {
		this.image_filename = image_filename;
	}

	public String getMin_image_filename() {
		return min_image_filename;
	}

	public void setMin_image_filename(String min_image_filename) {
		this.min_image_filename = min_image_filename;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isIs_link_enabled() {
		return is_link_enabled;
	}

	public void setIs_link_enabled(boolean is_link_enabled) {
		this.is_link_enabled = is_link_enabled;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

}
