/*
 * Carries one loan that is still in bidding, as shown in a progress list: its id, title, icon file
 * name, material counts and progress.
 */
package com.quanotix.entity;

/**
 * 招标中的借款
 */
public class AuditBid {
	private String id;
	private String title;
	/**
	 * Only the file name is kept; no full address is built here.
	 */
	private String small_image_filename;
	/**
	 * Both material counts arrive as text, so they must be parsed before they can be compared or
	 * summed.
	 */
	private String product_item_count;// 须提交资料数
	private String user_item_count_false;// 未通过资料数
	/**
	 * Progress is held as an int, unlike the text counts above.
	 */
	private int loan_schedule;// 进度
	private int totalNum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSmall_image_filename() {
		return small_image_filename;
	}

	public void setSmall_image_filename(String small_image_filename) {
		this.small_image_filename = small_image_filename;
	}

	public String getProduct_item_count() {
		return product_item_count;
	}

	public void setProduct_item_count(String product_item_count) {
		this.product_item_count = product_item_count;
	}

	public String getUser_item_count_false() {
		return user_item_count_false;
	}

	public void setUser_item_count_false(String user_item_count_false) {
		this.user_item_count_false = user_item_count_false;
	}

	public int getLoan_schedule() {
		return loan_schedule;
	}

	public void setLoan_schedule(int loan_schedule) {
		this.loan_schedule = loan_schedule;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

}
