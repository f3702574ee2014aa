/*
 * Supplies read-only rows for StuffInApplyRecord items, each showing the item name and its status
 * text, with the row's image button hidden. Rows are inflated once and reused through a ViewHolder
 * tag.
 */
package com.quanotix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quanotix.entity.StuffInApplyRecord;
import com.quanotix.lechuang.R;

import java.util.List;

public class ApplyRecordStuff extends BaseAdapter {

	private List<StuffInApplyRecord> data;
	private Dialog dialog;
	private LayoutInflater layout;
	private Context context;
	/**
	 * Set to 0 in the constructor and never reassigned here, so getCurPositino always returns 0.
	 */
	private int curPosition;
	public ApplyRecordStuff(Context ct,List<StuffInApplyRecord> list) {
		context=ct;
		layout=LayoutInflater.from(context);
		// Keeps the caller's list reference, so later changes to that list show after
		// notifyDataSetChanged.
		data=list;
		curPosition=0;
	}
	
	public int getCurPositino(){
		return curPosition;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public StuffInApplyRecord getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=layout.inflate(R.layout.list_review, null);
			holder.tv=(TextView)convertView.findViewById(R.id.tv_one);
			holder.mage=(TextView)convertView.findViewById(R.id.mage);
			holder.bn=(ImageButton)convertView.findViewById(R.id.bn);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}	
		holder.tv.setText(data.get(position).getName());
		holder.mage.setText(data.get(position).getStrStatus());
		// INVISIBLE rather than GONE keeps the button's space in the row layout.
		holder.bn.setVisibility(View.INVISIBLE);
		return convertView;
	}

	
	class ViewHolder{
		private TextView tv;
		private TextView mage;
		private ImageButton bn;
	}

}
