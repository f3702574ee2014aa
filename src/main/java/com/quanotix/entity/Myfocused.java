/*
 * One followed user: the follow record's id plus the followed user's name and photo.
 */
package com.quanotix.entity;

/**
 * 我关注的用户
 */
public class Myfocused {
	/**
	 * This id names the follow record, not the followed user, so it is the id that identifies the
	 * relationship.
	 */
	private long id;// 关注记录编号
	private String attention_user_name;// 被关注用户名
	private String attention_user_photo;// 被关注用户头像

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAttention_user_name() {
		return attention_user_name;
	}

	public void setAttention_user_name(String attention_user_name) {
		this.attention_user_name = attention_user_name;
	}

	public String getAttention_user_photo() {
		return attention_user_photo;
	}

	public void setAttention_user_photo(String attention_user_photo) {
		this.attention_user_photo = attention_user_photo;
	}

}
