/*
 * One loan product choice: a string id, a display name and an icon file name.
 */
package com.quanotix.entity;

/**
 * 借款产品
 */
public class LoanType {
	/**
	 * The id is text, unlike the int ids of NameId and City.
	 */
	private String id;
	private String name;
	private String small_image_filename;// 产品图标

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSmall_image_filename() {
		return small_image_filename;
	}

	public void setSmall_image_filename(String small_image_filename) {
		this.small_image_filename = small_image_filename;
	}

}
