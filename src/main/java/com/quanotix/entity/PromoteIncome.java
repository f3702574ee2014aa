package com.quanotix.entity;

/**
 * 某年某月的推广收入统计
 */
public class PromoteIncome {
	private int year;
	private int month;
	private String spread_user_account;// 会员总数
	private String effective_user_account;// 有效会员
	private String invalid_user_account;// 无效会员
	private String cps_reward;// 奖励

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public String getSpread_user_account() {
		return spread_user_account;
	}

	public String getEffective_user_account() {
		return effective_user_account;
	}

	public String getInvalid_user_account() {
		return invalid_user_account;
	}

	public String getCps_reward() {
		return cps_reward;
	}

}
