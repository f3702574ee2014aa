/*
 * Lists debt transfers from maps of server fields, one recycled row each, and gives every row a
 * buy or bid button. The single listener set by setOnBuyListener is attached to every button. Each
 * button's tag carries its row position, so the listener can find the row's map in the list.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.lechuang.R;
import com.quanotix.utils.T;

import java.util.List;
import java.util.Map;

/**
 * 债权转让列表适配器
 * 每行的键: title 标题, debt_amount 债权本金, transfer_price 转让价格, apr 年利率, type 1定价 2竞拍;
 * 每行一个 购买/竞拍 按钮
 */
public class TransferAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, Object>> data;
	private View.OnClickListener buyListener;// 购买 / 竞拍 按钮, tag 为行号

	public TransferAdapter(Context context, List<Map<String, Object>> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	/**
	 * Rows already drawn keep the previous listener until getView binds them again.
	 */
	public void setOnBuyListener(View.OnClickListener l) {
		buyListener = l;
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
			convertView = inflater.inflate(R.layout.item_transfer, null);
			holder.title = (TextView) convertView.findViewById(R.id.transfer_title);
			holder.type = (TextView) convertView.findViewById(R.id.transfer_type);
			holder.debt = (TextView) convertView.findViewById(R.id.transfer_debt_amount);
			holder.price = (TextView) convertView.findViewById(R.id.transfer_price);
			holder.apr = (TextView) convertView.findViewById(R.id.transfer_apr);
			holder.buy = (TextView) convertView.findViewById(R.id.transfer_buy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> child = data.get(position);
		holder.title.setText(String.valueOf(child.get("title")));
		// Only a type of "2" counts as an auction. Any other value, a missing one included, is
		// shown as fixed-price.
		boolean auction = "2".equals(String.valueOf(child.get("type")));
		holder.type.setText(auction ? "竞拍" : "定价");
		holder.buy.setText(auction ? "竞拍" : "购买");
		// The tag is reset on every bind, because a recycled button still carries the position of
		// the row it showed before.
		holder.buy.setTag(position);
		holder.buy.setOnClickListener(buyListener);
		holder.debt.setText("￥" + T.parseDouble(String.valueOf(child.get("debt_amount"))));
		holder.price.setText("￥" + T.parseDouble(String.valueOf(child.get("transfer_price"))));
		holder.apr.setText(child.get("apr") + "%");
		return convertView;
	}

	final class ViewHolder {
		TextView title;
		TextView type;
		TextView debt;
		TextView price;
		TextView apr;
		TextView buy;
	}

}
