/*
 * One audit material inside an application record: its id, its name and ready-made status text.
 */
package com.quanotix.entity;

/**
 * 申请记录中的审核资料
 */
public class StuffInApplyRecord {
	private long id;
	private String name;
	/**
	 * The status comes as display text rather than as a code, so it can be shown as it is.
	 */
	private String strStatus;// 状态文字

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStrStatus() {
		return strStatus;
	}

	public void setStrStatus(String strStatus) {
		this.strStatus = strStatus;
	}

}
