/*
 * Shows news rows from a list of maps in a ListView, reusing recycled row views through a
 * ViewHolder kept in the view's tag. The list is the caller's own object, read again on every
 * getView.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.lechuang.R;

import java.util.List;
import java.util.Map;

/**
 * 资讯列表适配器, 每行的键: title 标题, time 发布时间
 */
public class NewsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, Object>> data;

	public NewsAdapter(Context context, List<Map<String, Object>> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_news, null);
			holder.title = (TextView) convertView.findViewById(R.id.news_title);
			holder.time = (TextView) convertView.findViewById(R.id.news_time);
			// The holder is stored once per new row view, so a recycled view skips the
			// findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> child = data.get(position);
		// String.valueOf turns a missing title into the text "null". The time, by contrast, falls
		// back to an empty string.
		holder.title.setText(String.valueOf(child.get("title")));
		holder.time.setText(child.get("time") == null ? "" : child.get("time").toString());
		return convertView;
	}

	final class ViewHolder {
		TextView title;
		TextView time;
	}

}
