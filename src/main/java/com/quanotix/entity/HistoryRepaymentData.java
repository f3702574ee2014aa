/*
 * One past repayment: the loan title, the overdue and repaid states, and the amount as text.
 */
package com.quanotix.entity;

/**
 * 历史还款记录
 */
public class HistoryRepaymentData {
	private String borrowTitle;// 借款标题
	/**
	 * Both states are int codes rather than booleans, so more than two values can arrive.
	 */
	private int isOverdue;// 逾期状态
	private int isRepay;// 还款状态
	/**
	 * The amount is kept as text.
	 */
	private String repayAmount;// 还款金额

	public String getBorrowTitle() {
		return borrowTitle;
	}

	public void setBorrowTitle(String borrowTitle) {
		this.borrowTitle = borrowTitle;
	}

	public int getIsOverdue() {
		return isOverdue;
	}

	public void setIsOverdue(int isOverdue) {
		this.isOverdue = isOverdue;
	}

	public int getIsRepay() {
		return isRepay;
	}

	public void setIsRepay(int isRepay) {
		this.isRepay = isRepay;
	}

	public String getRepayAmount() {
		return repayAmount;
	}

	public void setRepayAmount(String repayAmount) {
		this.repayAmount = repayAmount;
	}

}
