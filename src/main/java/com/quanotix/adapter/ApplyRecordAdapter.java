/*
 * Supplies list rows for OverApplyRecord items, each showing a yuan-prefixed amount, a month-day
 * date and a status icon. The constructor preloads one drawable per status code 0 to 3, and
 * getView picks the row icon from that map by the record's status. It reuses inflated rows through
 * a ViewHolder stored as the view tag. The backing list starts empty and changes only through
 * addAll.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotix.entity.OverApplyRecord;
import com.quanotix.lechuang.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyRecordAdapter extends BaseAdapter {

	private List<OverApplyRecord> data;
	private Context context;
	private LayoutInflater layout;
	private SimpleDateFormat form;
	/**
	 * Maps each status code to its icon. A status outside 0–3 gets null from get, which clears the
	 * row's image.
	 */
	private Map<Integer, Drawable> drawMap;
	public ApplyRecordAdapter(Context mContext){
		context=mContext;
		data=new ArrayList<OverApplyRecord>();
		layout=LayoutInflater.from(context);
		form=new SimpleDateFormat("MM-dd");
		
		Resources res=mContext.getResources();
		drawMap=new HashMap<Integer, Drawable>();
		drawMap.put(0,res.getDrawable(R.drawable.icon_reviewing));
		drawMap.put(1,res.getDrawable(R.drawable.icon_reviewed));
		drawMap.put(2,res.getDrawable(R.drawable.icon_reject));
		drawMap.put(3, res.getDrawable(R.drawable.icon_review_wait));
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public OverApplyRecord getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the record's own id, not from its position.
		return data.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			convertView=layout.inflate(R.layout.list_record, null);
			holder=new ViewHolder();
			holder.amount=(TextView)convertView.findViewById(R.id.amount);
			holder.date=(TextView)convertView.findViewById(R.id.date);
			holder.state=(ImageView)convertView.findViewById(R.id.state);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		OverApplyRecord aor=getItem(position);
		// An amount of 12.5 shows as ￥12.5, using the value's default string form.
		holder.amount.setText("￥"+ aor.getAmount());
		holder.date.setText(form.format(aor.getTime().getTime()));
		holder.state.setImageDrawable(drawMap.get(aor.getStatus()));
		return convertView;
	}
	public void addAll(List<OverApplyRecord> list){
		// Callers must call notifyDataSetChanged afterwards for the list to redraw with the
		// appended records.
		data.addAll(list);
	}
	private class ViewHolder{
		TextView amount,date;
		ImageView state;
	}

}
