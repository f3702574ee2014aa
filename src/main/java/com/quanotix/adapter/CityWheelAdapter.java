/*
 * Feeds a list of City objects to a wheel widget. The wheel asks for the count, shows each city's
 * name, and gets the city's id as the item id, all read from the list at that index.
 */
package com.quanotix.adapter;

import android.content.Context;

import com.quanotix.entity.City;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 城市滚轮适配器, 项id为城市编号
 */
public class CityWheelAdapter extends AbstractWheelTextAdapter {
	private List<City> data;

	public CityWheelAdapter(Context context, List<City> data) {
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
