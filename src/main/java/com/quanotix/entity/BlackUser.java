/*
 * One blacklist entry: a numeric id plus the user name, linked bid, reason and a time string.
 */
package com.quanotix.entity;

/**
 * 黑名单用户
 */
public class BlackUser {
	/**
	 * The entry id is a long, while bid_id stays a String.
	 */
	private long id;
	private String blacklist_name;// 用户名
	private String bid_id;// 关联借款标编号
	private String reason;// 原因
	/**
	 * The same field carries both forms, so check which one is present before parsing it.
	 */
	private String time;// 收到时为 {"time": 毫秒} 的文本, 显示前改为 "MM-dd"

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getBlacklist_name() {
		return blacklist_name;
	}

	public void setBlacklist_name(String blacklist_name) {
		this.blacklist_name = blacklist_name;
	}

	public String getBid_id() {
		return bid_id;
	}

	public void setBid_id(String bid_id) {
		this.bid_id = bid_id;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
