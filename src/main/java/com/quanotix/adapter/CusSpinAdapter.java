/*
 * Adapts a list of strings for a spinner. The closed spinner shows the selected string in the
 * spinner_resource layout, and the open list shows each string in a spinner_text view. Data comes
 * either from a caller's list or from a string-array resource. The add and clear methods change it
 * in place without notifying the spinner, so the caller must call notifyDataSetChanged afterwards.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.lechuang.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Spinner适配
 *
 */
public class CusSpinAdapter extends BaseAdapter {
	
	private List<String> data;  //数据源
	private LayoutInflater layout;
	private Context ct;
	private int mResource; //选中项的布局资源
	

	public CusSpinAdapter(Context context, List<String> data) {
		this.ct = context;
		// The list itself is kept, not copied, so add, addAll and clear also change the caller's
		// list.
		this.data = data;
		this.layout = LayoutInflater.from(context);
		this.mResource = R.layout.spinner_resource;
	}
	public CusSpinAdapter(Context context, int arrayRes) {
		this.ct = context;
		// The resource array is copied into a new ArrayList so the adapter can grow it later.
		String[] res = context.getResources().getStringArray(arrayRes);
		this.data = new ArrayList<String>();
		for(String str : res) {
			data.add(str);
		}
		this.layout = LayoutInflater.from(context);
		this.mResource = R.layout.spinner_resource;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public String getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = layout.inflate(mResource, parent, false);
		}
		TextView tv1 = (TextView)convertView.findViewById(R.id.text1);
		// Concatenating an empty string turns a null entry into the text null.
		tv1.setText(getItem(position) + "");
		
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = layout.inflate(R.layout.spinner_text, null);
		} 
		// The spinner_text layout's root view is itself the TextView, so the recycled or inflated
		// view is cast directly.
		TextView tv1 = (TextView)convertView;
		tv1.setText(data.get(position) + "");
		
		return convertView;
	}
	
	/**
	 * 添加
	 * @param str
	 */
	public void add(String str) {
		this.data.add(str);
	}
	public void addAll(String ... str) {
		for(String s : str) {
			data.add(s);
		}
	}
	public void addAll(Collection<String> list) {
		this.data.addAll(list);
	}
	
	/**
	 * 清空
	 */
	public void clear() {
		this.data.clear();
	}
}
