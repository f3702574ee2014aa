/*
 * A favourite loan listing as returned by the server. A nested CreditLevel object holds the credit
 * grade's icon. Amount, period, rate and the material counts stay as text, and period_unit tells
 * how to read period.
 */
package com.quanotix.entity;

/**
 * 我收藏的借款标
 */
public class MyColleBorrowEnty {
	private long id;
	private CreditLevel creditLevel;// 信用等级
	private String small_image_filename;
	private String title;
	private String amount;// 借款金额
	private String period;// 借款期限
	/**
	 * For a period of "6", a unit of 0 means 6 months, 1 means 6 days, and any other value, such
	 * as 2, means 6 years.
	 */
	private int period_unit;// 0月 1天 其他年
	private String apr;// 年利率
	/**
	 * Together with product_item_count this gives passed versus required materials, for example
	 * "3" of "5"; both are text and must be parsed to get a ratio.
	 */
	private String user_item_count_true;// 已通过资料数
	private String product_item_count;// 须提交资料数

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public CreditLevel getCreditLevel() {
		return creditLevel;
	}

	public void setCreditLevel(CreditLevel creditLevel) {
		this.creditLevel = creditLevel;
	}

	public String getSmall_image_filename() {
		return small_image_filename;
	}

	public void setSmall_image_filename(String small_image_filename) {
		this.small_image_filename = small_image_filename;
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

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public int getPeriod_unit() {
		return period_unit;
	}

	public void setPeriod_unit(int period_unit) {
		this.period_unit = period_unit;
	}

	public String getApr() {
		return apr;
	}

	public void setApr(String apr) {
		this.apr = apr;
	}

	public String getUser_item_count_true() {
		return user_item_count_true;
	}

	public void setUser_item_count_true(String user_item_count_true) {
		this.user_item_count_true = user_item_count_true;
	}

	public String getProduct_item_count() {
		return product_item_count;
	}

	public void setProduct_item_count(String product_item_count) {
		this.product_item_count = product_item_count;
	}

	/**
	 * 信用等级图标
	 */
	public static class CreditLevel {
		/**
		 * Only the grade's icon file name is kept.
		 */
		private String imageFilename;

		public String getImageFilename() {
			return imageFilename;
		}

		public void setImageFilename(String imageFilename) {
			this.imageFilename = imageFilename;
		}
	}

}
