/*
 * Lists the credit-score rules: a count and point values per event, plus the credit limit as text.
 */
package com.quanotix.entity;

/**
 * 信用积分规则
 */
public class IntegralRule {
	/**
	 * The count and the point values are ints and default to 0 when a key is missing from the
	 * reply.
	 */
	private int auditItemCount;// 审核资料数
	private int normalPayPoints;// 正常还款得分
	private int fullBidPoints;// 成功借款得分
	private int investpoints;// 投资得分
	/**
	 * The overdue deduction is stored as a plain int, like the other point values.
	 */
	private int overDuePoints;// 逾期扣分
	/**
	 * The only text field here, so it can hold a formatted amount.
	 */
	private String creditLimit;// 信用额度

	public int getAuditItemCount() {
		return auditItemCount;
	}

	public void setAuditItemCount(int auditItemCount) {
		this.auditItemCount = auditItemCount;
	}

	public int getNormalPayPoints() {
		return normalPayPoints;
	}

	public void setNormalPayPoints(int normalPayPoints) {
		this.normalPayPoints = normalPayPoints;
	}

	public int getFullBidPoints() {
		return fullBidPoints;
	}

	public void setFullBidPoints(int fullBidPoints) {
		this.fullBidPoints = fullBidPoints;
	}

	public int getInvestpoints() {
		return investpoints;
	}

	public void setInvestpoints(int investpoints) {
		this.investpoints = investpoints;
	}

	public int getOverDuePoints() {
		return overDuePoints;
	}

	public void setOverDuePoints(int overDuePoints) {
		this.overDuePoints = overDuePoints;
	}

	public String getCreditLimit() {
		return creditLimit;
	}

	public void setCreditLimit(String creditLimit) {
		this.creditLimit = creditLimit;
	}

}
