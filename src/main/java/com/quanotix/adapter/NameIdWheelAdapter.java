/*
 * Feeds a list of NameId objects to a wheel widget. Each index shows that entry's name and reports
 * its id as the item id, so the selected wheel position maps straight to an id.
 */
package com.quanotix.adapter;

import android.content.Context;

import com.quanotix.entity.NameId;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 省份滚轮适配器, 项id为省份编号
 */
public class NameIdWheelAdapter extends AbstractWheelTextAdapter {
	private List<NameId> data;

	public NameIdWheelAdapter(Context context, List<NameId> data) {
		super(context);
		this.data = data;
	}

	@Override
	public int getItemsCount() {
		return data.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return data.get(index).getName();
	}

	@Override
	public long getItemId(int index) {
		return data.get(index).getId();
	}

}
