/*
 * Holds an account's money figures as doubles plus two flags, with a plain getter and setter for
 * each; no code here relates balance, amount and frozen_amount to one another.
 */
package com.quanotix.entity;

public class UserMoney {
	/**
	 * Doubles cannot hold most decimal fractions exactly, so 0.1 + 0.2 gives 0.30000000000000004;
	 * no rounding is done here.
	 */
	private double balance;// 可用额度
	private double amount;// 总额度
	private double frozen_amount;// 冻结金额
	private double repay_amount;// 待收金额
	private double back_amount;// 待还金额
	/**
	 * Starts at 0.0, like every double field in this class.
	 */
	private double sum_income;
	/**
	 * Both flags default to false until their setters are called.
	 */
	private boolean isBindCard;//绑定卡的标志
	private boolean isIPS;//是否进行托管

	public boolean isBindCard() {
		return isBindCard;
	}

	public void setIsBindCard(boolean isBindCard) {
		this.isBindCard = isBindCard;
	}

	public boolean isIPS() {
		return isIPS;
	}

	public void setIsIPS(boolean isIPS) {
		this.isIPS = isIPS;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getFrozen_amount() {
		return frozen_amount;
	}

	public void setFrozen_amount(double frozen_amount) {
		this.frozen_amount = frozen_amount;
	}

	public double getRepay_amount() {
		return repay_amount;
	}

	public void setRepay_amount(double repay_amount) {
		this.repay_amount = repay_amount;
	}

	public double getBack_amount() {
		return back_amount;
	}

	public void setBack_amount(double back_amount) {
		this.back_amount = back_amount;
	}

	public double getSum_income() {
		return sum_income;
	}

	public void setSum_income(double sum_income) {
		this.sum_income = sum_income;
	}

}
