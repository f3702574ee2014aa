/*
 * A city option with its id, its name and the id of the province it belongs to.
 */
package com.quanotix.entity;

/**
 * 城市
 */
public class City {
	private int id;
	private String name;
	/**
	 * Refers to the province's NameId id in AccountInfo's provinceList.
	 */
	private int province_id;// 所属省份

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

	public int getProvince_id() {
		return province_id;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}

}
