/*
 * Promotion income figures for one year and month: the total member count, split into valid and
 * invalid members, and the reward.
 */
package com.quanotix.entity;

/**
 * 某年某月的推广收入统计
 */
public class PromoteIncome {
	private int year;
	/**
	 * Year and month are ints, so a row can be sorted or matched without parsing.
	 */
	private int month;
	/**
	 * The member counts arrive as text and must be parsed before any arithmetic.
	 */
	private String spread_user_account;// 会员总数
	private String effective_user_account;// 有效会员
	private String invalid_user_account;// 无效会员
	/**
	 * The reward amount is text, like the counts.
	 */
	private String cps_reward;// 奖励

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public String getSpread_user_account() {
		return spread_user_account;
	}

	public void setSpread_user_account(String spread_user_account) {
		this.spread_user_account = spread_user_account;
	}

	public String getEffective_user_account() {
		return effective_user_account;
	}

	public void setEffective_user_account(String effective_user_account) {
		this.effective_user_account = effective_user_account;
	}

	public String getInvalid_user_account() {
		return invalid_user_account;
	}

	public void setInvalid_user_account(String invalid_user_account) {
		this.invalid_user_account = invalid_user_account;
	}

	public String getCps_reward() {
		return cps_reward;
	}

	public void setCps_reward(String cps_reward) {
		this.cps_reward = cps_reward;
	}

}
