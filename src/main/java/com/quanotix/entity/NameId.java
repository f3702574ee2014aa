/*
 * A generic id-and-name option, shared by the province, education, marriage, house and car lists.
 */
package com.quanotix.entity;

/**
 * 编号-名称 (省份, 学历, 婚姻等)
 */
public class NameId {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
