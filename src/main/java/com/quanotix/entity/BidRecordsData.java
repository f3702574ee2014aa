/*
 * Holds one of the user's bid records; every value is text except the bid time.
 */
package com.quanotix.entity;

/**
 * 我的投标记录
 */
public class BidRecordsData {
	private String bid_id;// 借款标编号
	private String title;// 借款标题
	private String amount;// 投标金额
	private String apr;// 年利率
	/**
	 * Time wraps the server's {"time": milliseconds} object, so getTime() gives the epoch
	 * milliseconds.
	 */
	private Time time;// 投标时间

	public String getBid_id() {
		return bid_id;
	}

	public void setBid_id(String bid_id) {
		this.bid_id = bid_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getApr() {
		return apr;
	}

	public void setApr(String apr) {
		this.apr = apr;
	}

	public Time getTime() {
		return time;
	}

	public void setTime(Time time) {
		this.time = time;
	}

}
