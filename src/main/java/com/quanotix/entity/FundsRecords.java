/*
 * One funds-flow entry with a name, a direction code, an amount and a time.
 */
package com.quanotix.entity;

/**
 * 资金记录
 */
public class FundsRecords {
	private String name;// 交易名称
	private int type;// 1,4收入 2,3支出
	/**
	 * The amount carries no sign, so the direction comes from type: with type 2, an amount of 50
	 * is shown as an outflow of 50.
	 */
	private String amount;// 金额 (正数)
	private Time time;// 交易时间

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public Time getTime() {
		return time;
	}

	public void setTime(Time time) {
		this.time = time;
	}

}
