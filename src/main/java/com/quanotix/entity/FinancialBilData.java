/*
 * One investment bill row: bid, title, status code, receivable amount and repayment date.
 */
package com.quanotix.entity;

/**
 * 理财账单 (我的投资)
 */
public class FinancialBilData {
	private String bid_id;// 借款标编号
	private String title;// 借款标题
	/**
	 * Kept as a numeric code; it is 0 when the key is absent.
	 */
	private int status;// 账单状态
	/**
	 * The amount stays as text, so it must be parsed before any arithmetic.
	 */
	private String income_amounts;// 应收金额
	/**
	 * A Time object; getTime() returns the epoch milliseconds.
	 */
	private Time repayment_time;// 还款日期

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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getIncome_amounts() {
		return income_amounts;
	}

	public void setIncome_amounts(String income_amounts) {
		this.income_amounts = income_amounts;
	}

	public Time getRepayment_time() {
		return repayment_time;
	}

	public void setRepayment_time(Time repayment_time) {
		this.repayment_time = repayment_time;
	}

}
