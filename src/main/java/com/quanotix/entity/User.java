/*
 * The signed-in user's account data as read from the server, plus a local logged flag that no
 * reply sets.
 */
package com.quanotix.entity;

/**
 * 用户信息. Filled by fastjson from the login reply (OPT 1) or the profile reply (OPT 30).
 */
public class User {

	/**
	 * The id is kept as text.
	 */
	private String id;
	private String username;
	private String cellPhone;
	private String email;
	private String headImg;
	/**
	 * The getter is isIPS() while the setter is setIsIPS(), and isBindCard follows the same
	 * pattern; renaming either accessor can change how the flag is mapped.
	 */
	private boolean isIPS;	//是否开通托管账户
	private boolean isBindCard;	//是否绑定银行卡
	private String realName;
	private String idNo;
	/**
	 * A double balance can carry binary rounding; for example, 0.1 + 0.2 gives
	 * 0.30000000000000004. Format the balance before displaying it.
	 */
	private double balance;
	private boolean hasTradePwd;	//是否设置交易密码
	/**
	 * Stays false unless it is set locally, because no reply fills it.
	 */
	private boolean logged;	//是否登录, not sent by the server

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCellPhone() {
		return cellPhone;
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public boolean isIPS() {
		return isIPS;
	}

	public void setIsIPS(boolean isIPS) {
		this.isIPS = isIPS;
	}

	public boolean isBindCard() {
		return isBindCard;
	}

	public void setIsBindCard(boolean isBindCard) {
		this.isBindCard = isBindCard;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public boolean isHasTradePwd() {
		return hasTradePwd;
	}

	public void setHasTradePwd(boolean hasTradePwd) {
		this.hasTradePwd = hasTradePwd;
	}

	public boolean isLogged() {
		return logged;
	}

	public void setLogged(boolean logged) {
		this.logged = logged;
	}
}
