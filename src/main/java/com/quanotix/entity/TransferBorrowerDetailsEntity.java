/*
 * Borrower bill details for a debt transfer. Every value, amounts and dates included, is held as
 * text exactly as received.
 */
package com.quanotix.entity;

/**
 * 债权转让的借款账单详情, 金额均为数字文本
 */
public class TransferBorrowerDetailsEntity {
	/**
	 * The borrow id is text too, not a number.
	 */
	private String borrowid;// 借款编号
	private String borrowerName;// 借款人
	private String borrowType;// 借款类型
	private String borrowTitle;// 借款标题
	/**
	 * Capital, rate, interest, received amount, remaining amount and pending capital are all
	 * numeric text. Parse them before comparing, because as text "100" sorts before "20".
	 */
	private String bidCapital;// 投标本金
	private String annualRate;// 年利率
	private String interestSum;// 利息总额
	private String receivedAmount;// 已收金额
	/**
	 * Unlike the camelCase fields around it, this name keeps its underscores, so the JSON key it
	 * is filled from must match remain_received_amount.
	 */
	private String remain_received_amount;// 剩余应收
	private String collectCapital;// 待收本金
	/**
	 * Epoch milliseconds as text; parse it with Long.parseLong before formatting, so that
	 * "86400000" becomes one day after the epoch.
	 */
	private String expiryDate;// 到期日 (毫秒)

	public String getBorrowid() {
		return borrowid;
	}

	public void setBorrowid(String borrowid) {
		this.borrowid = borrowid;
	}

	public String getBorrowerName() {
		return borrowerName;
	}

	public void setBorrowerName(String borrowerName) {
		this.borrowerName = borrowerName;
	}

	public String getBorrowType() {
		return borrowType;
	}

	public void setBorrowType(String borrowType) {
		this.borrowType = borrowType;
	}

	public String getBorrowTitle() {
		return borrowTitle;
	}

	public void setBorrowTitle(String borrowTitle) {
		this.borrowTitle = borrowTitle;
	}

	public String getBidCapital() {
		return bidCapital;
	}

	public void setBidCapital(String bidCapital) {
		this.bidCapital = bidCapital;
	}

	public String getAnnualRate() {
		return annualRate;
	}

	public void setAnnualRate(String annualRate) {
		this.annualRate = annualRate;
	}

	public String getInterestSum() {
		return interestSum;
	}

	public void setInterestSum(String interestSum) {
		this.interestSum = interestSum;
	}

	public String getReceivedAmount() {
		return receivedAmount;
	}

	public void setReceivedAmount(String receivedAmount) {
		this.receivedAmount = receivedAmount;
	}

	public String getRemain_received_amount() {
		return remain_received_amount;
	}

	public void setRemain_received_amount(String remain_received_amount) {
		this.remain_received_amount = remain_received_amount;
	}

	public String getCollectCapital() {
		return collectCapital;
	}

	public void setCollectCapital(String collectCapital) {
		this.collectCapital = collectCapital;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

}
