/*
 * Supplies rows for auction bid records held as maps, showing the bidder name, the offered price
 * and a year-month-day date. Each map must carry non-null "name" and "offer_price" values and a
 * "time" JSONObject whose own "time" field holds epoch milliseconds. getView reads these values
 * and reuses rows through a ViewHolder tag.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.lechuang.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuctionRecordAdpter extends BaseAdapter {
	private LayoutInflater inflater;
	Context c;
	List<Map<String, Object>> data;
	
	/**
	 * Only delegates to the base class, which redraws the attached list.
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	};
	public AuctionRecordAdpter(Context context, List<Map<String, Object>> data) {
		this.inflater = LayoutInflater.from(context);
		this.c = context;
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
		// Ids are positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AuctionRecordAdpter.ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_borrower_record_bill,
					null);
			holder.auction_records_person = (TextView) convertView
					.findViewById(R.id.item_borrower_records_bill_person);
			holder.auction_records_money = (TextView) convertView
					.findViewById(R.id.item_borrower_records_bill_money);
			holder.auction_records_date = (TextView) convertView
					.findViewById(R.id.item_borrower_records_bill_date);
			convertView.setTag(holder);
		} else {
			holder = (AuctionRecordAdpter.ViewHolder) convertView.getTag();
		}
		// 设置数据显示
		Map<String, Object> child = data.get(position);

		holder.auction_records_person.setText(child.get("name").toString());
		holder.auction_records_money.setText(child.get("offer_price")
				.toString());
		// A missing "time" entry gives null here, and getLong below then throws a
		// NullPointerException rather than the caught JSONException.
		JSONObject time = (JSONObject) child.get("time");

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			holder.auction_records_date.setText(sdf.format(new Date(time
					.getLong("time"))));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	final class ViewHolder {
		public TextView auction_records_person;
		public TextView auction_records_money;
		public TextView auction_records_date;
	}
}
