/*
 * Shows a fixed array of labels as button-style rows, each with an optional left icon taken from a
 * parallel array of drawable resource ids. Row position is used as the item id, and getItem
 * returns the label.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.lechuang.R;

/**
 * 按钮样式的列表, 每行一个文字, 可带左侧图标
 */
public class ButtonListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] labels;
	private int[] icons;// 左侧图标, 为null时不显示

	public ButtonListAdapter(Context context, String[] labels, int[] icons) {
		this.inflater = LayoutInflater.from(context);
		this.labels = labels;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_button_list, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.button_list_text);
		text.setText(labels[position]);
		// A null icons array, or one shorter than labels, gives 0 for the missing rows. Passing 0
		// to setCompoundDrawablesWithIntrinsicBounds sets no drawable, so a recycled row does not
		// keep an earlier row's icon.
		int icon = (icons != null && position < icons.length) ? icons[position] : 0;
		text.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		return convertView;
	}

}
