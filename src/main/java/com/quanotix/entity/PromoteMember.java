/*
 * Holds one promoted member's values as plain fields with a getter and setter each. Amounts such
 * as invest_amount, cps_reward and bid_amount are kept as strings, and times as OptTime objects,
 * so any parsing or formatting happens outside this class.
 */
package com.quanotix.entity;

public class PromoteMember {
	
	private String id;	// 编号
	/**
	 * Kept as a String, not a boolean, so which values it may hold is not enforced here.
	 */
	private String is_active;	// 是否激活
	private String name;	// 姓名
	private String entityId;
	/**
	 * Separate from register_time; both are OptTime and neither setter touches the other.
	 */
	private OptTime time;
	/**
	 * year and month are plain strings with no link to time or register_time; nothing here derives
	 * them.
	 */
	private String year;
	private String month;
	
	private String sign;//标志位

	private String persistent;

	private String recommend_user_id;//推荐人唯一用户编号

	/**
	 * A String, so summing or comparing investments needs it parsed to a number first.
	 */
	private String invest_amount;//总投资额

	private OptTime register_time;//注册时间

	private String cps_reward;//奖励

	/**
	 * Stored as a String like the other amounts; setBid_amount accepts any text.
	 */
	private String bid_amount;//以投标数目

	public String getCps_reward() {
		return cps_reward;
	}
	public void setCps_reward(String cps_reward) {
		this.cps_reward = cps_reward;
	}
	public OptTime getRegister_time() {
		return register_time;
	}
	public void setRegister_time(OptTime register_time) {
		this.register_time = register_time;
	}
	public OptTime getTime() {
		return time;
	}
	public void setTime(OptTime time) {
		this.time = time;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getInvest_amount() {
		return invest_amount;
	}
	public void setInvest_amount(String invest_amount) {
		this.invest_amount = invest_amount;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRecommend_user_id() {
		return recommend_user_id;
	}
	public void setRecommend_user_id(String recommend_user_id) {
		this.recommend_user_id = recommend_user_id;
	}
	public String getPersistent() {
		return persistent;
	}
	public void setPersistent(String persistent) {
		this.persistent = persistent;
	}
	public String getIs_active() {
		return is_active;
	}
	public void setIs_active(String is_active) {
		this.is_active = is_active;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getEntityId() {
		return entityId;
	}
	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getBid_amount() {
		return bid_amount;
	}
	public void setBid_amount(String bid_amount) {
		this.bid_amount = bid_amount;
	}
	
	
	
	
	
}
