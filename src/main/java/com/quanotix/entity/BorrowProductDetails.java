/*
 * Describes one loan product for a details page. Every value is kept as raw server text. loanRate,
 * the three period parts and repayWay need splitting or parsing before they can be used as numbers
 * or lists.
 */
package com.quanotix.entity;

/**
 * 借款产品说明
 */
public class BorrowProductDetails {
	private String productFeatures;// 产品特点
	private String suitsCrowd;// 适合人群
	private String limitRange;// 额度范围
	/**
	 * For "8-12", splitting on the hyphen gives a lowest rate of 8 and a highest rate of 12.
	 */
	private String loanRate;// 贷款利率 "最低-最高"
	/**
	 * The term is spread over three text fields for years, months and days; any of them left out
	 * of the reply stays null.
	 */
	private String periodYear;// 期限(年)
	private String periodMonth;// 期限(月)
	private String periodDay;// 期限(日)
	private String tenderTime;// 投标时间
	private String uditTime;// 审核时间
	/**
	 * Holds the text of a JSON array such as [{"name":...}], which must be parsed before its names
	 * can be listed.
	 */
	private String repayWay;// 还款方式, JSON 数组 [{name}]
	private String poundage;// 手续费

	public String getProductFeatures() {
		return productFeatures;
	}

	public void setProductFeatures(String productFeatures) {
		this.productFeatures = productFeatures;
	}

	public String getSuitsCrowd() {
		return suitsCrowd;
	}

	public void setSuitsCrowd(String suitsCrowd) {
		this.suitsCrowd = suitsCrowd;
	}

	public String getLimitRange() {
		return limitRange;
	}

	public void setLimitRange(String limitRange) {
		this.limitRange = limitRange;
	}

	public String getLoanRate() {
		return loanRate;
	}

	public void setLoanRate(String loanRate) {
		this.loanRate = loanRate;
	}

	public String getPeriodYear() {
		return periodYear;
	}

	public void setPeriodYear(String periodYear) {
		this.periodYear = periodYear;
	}

	public String getPeriodMonth() {
		return periodMonth;
	}

	public void setPeriodMonth(String periodMonth) {
		this.periodMonth = periodMonth;
	}

	public String getPeriodDay() {
		return periodDay;
	}

	public void setPeriodDay(String periodDay) {
		this.periodDay = periodDay;
	}

	public String getTenderTime() {
		return tenderTime;
	}

	public void setTenderTime(String tenderTime) {
		this.tenderTime = tenderTime;
	}

	public String getUditTime() {
		return uditTime;
	}

	public void setUditTime(String uditTime) {
		this.uditTime = uditTime;
	}

	public String getRepayWay() {
		return repayWay;
	}

	public void setRepayWay(String repayWay) {
		this.repayWay = repayWay;
	}

	public String getPoundage() {
		return poundage;
	}

	public void setPoundage(String poundage) {
		this.poundage = poundage;
	}

}
