/*
 * Renders the user's bid records in a list, one recycled row per BidRecordsData, with title,
 * amount, annual rate and date formatted for display. The list is the caller's own object, read on
 * each getView.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.entity.BidRecordsData;
import com.quanotix.lechuang.R;
import com.quanotix.manager.Utils;
import com.quanotix.utils.T;

import java.util.List;

/**
 * 我的投标记录适配器
 */
public class RecordBidAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BidRecordsData> data;

	public RecordBidAdapter(Context context, List<BidRecordsData> data) {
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

	/**
	 * 返回位置, 调用方以此取数据
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_record_bid, null);
			holder.title = (TextView) convertView.findViewById(R.id.record_bid_title);
			holder.amount = (TextView) convertView.findViewById(R.id.record_bid_amount);
			holder.apr = (TextView) convertView.findViewById(R.id.record_bid_apr);
			holder.date = (TextView) convertView.findViewById(R.id.record_bid_date);
			// The holder is stored in the tag so recycled rows reuse their looked-up TextViews.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BidRecordsData bid = data.get(position);
		holder.title.setText(bid.getTitle());
		holder.amount.setText("投标金额: ￥" + T.parseDouble(bid.getAmount()));
		holder.apr.setText("年利率: " + bid.getApr() + "%");
		// A null bid time leaves the date empty instead of failing on getTime. Otherwise the
		// timestamp is formatted by Utils.getDate with the yyyy-MM-dd pattern.
		holder.date.setText(bid.getTime() == null ? "" : Utils.getDate("yyyy-MM-dd", bid.getTime().getTime()));
		return convertView;
	}

	final class ViewHolder {
		TextView title;
		TextView amount;
		TextView apr;
		TextView date;
	}

}
