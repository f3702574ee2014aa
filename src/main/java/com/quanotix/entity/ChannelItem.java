/*
 * A tab descriptor whose values are set only through the constructor; only id and name can be read
 * back.
 */
package com.quanotix.entity;

/**
 * 栏目 (项目详情页的标签)
 */
public class ChannelItem {
	private int id;
	private String name;
	private int orderId;// 排序
	private int selected;// 是否选中

	public ChannelItem(int id, String name, int orderId, int selected) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
