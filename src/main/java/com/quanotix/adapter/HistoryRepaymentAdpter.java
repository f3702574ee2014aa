/*
 * Renders a list of HistoryRepaymentData as rows with a bill title, an overdue badge, a repayment
 * status tag and the repayment amount. Rows are recycled through a ViewHolder, and the status
 * codes on each entry choose which badge and which tag style appear.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.entity.HistoryRepaymentData;
import com.quanotix.lechuang.R;

import java.util.List;

public class HistoryRepaymentAdpter extends BaseAdapter {

	private LayoutInflater inflater;
	Context c;
	List<HistoryRepaymentData> data;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public HistoryRepaymentAdpter(Context c,
			List<HistoryRepaymentData> data) {
		this.inflater = LayoutInflater.from(c);
		this.c = c;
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
		// Ids are only positions, so an item's id changes whenever the list is reordered or
		// shortened.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_history_repay, null);
			holder.tv_bill_title = (TextView) convertView.findViewById(R.id.tv_bill_title);
			holder.tv_yuqi_type = (TextView) convertView.findViewById(R.id.tv_yuqi_type);
			holder.tv_normal_type = (TextView) convertView.findViewById(R.id.tv_normal_type);
			holder.tv_borrow_num = (TextView) convertView.findViewById(R.id.tv_borrow_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_bill_title.setText(data.get(position).getBorrowTitle());
		int isOverdue = data.get(position).getIsOverdue();
		// Overdue codes -1, 0, -5 and -7 hide the badge. Any other value, for example 2, shows the
		// badge with the text "逾".
		if (isOverdue == -1 || isOverdue == 0 || isOverdue == -5
				|| isOverdue == -7) {
			holder.tv_yuqi_type.setVisibility(View.GONE);
		} else {
			holder.tv_yuqi_type.setText("逾");
			holder.tv_yuqi_type.setVisibility(View.VISIBLE);
		}
		int isRepay = data.get(position).getIsRepay();
		// Repay codes -1, -2, -5 and -6 give "未收" and -7 gives "转出", both in white text. Every
		// other code, for example 1, gives "已收" in gray. Each branch sets text, background and
		// color, so a recycled row carries nothing over from its earlier item.
		if (isRepay == -1 || isRepay == -2 || isRepay == -5 || isRepay == -6) {
			holder.tv_normal_type.setText("未收");
			holder.tv_normal_type
					.setBackgroundResource(R.drawable.weihuancorrect);
			holder.tv_normal_type.setTextColor(c.getResources().getColor(
					R.color.white));
		}else if (isRepay==-7) {
			holder.tv_normal_type.setText("转出");
			holder.tv_normal_type
					.setBackgroundResource(R.drawable.weihuan_img);
			holder.tv_normal_type.setTextColor(c.getResources().getColor(
					R.color.white));
		} else {
			holder.tv_normal_type.setText("已收");
			holder.tv_normal_type
					.setBackgroundResource(R.drawable.yinhuan_img);
			holder.tv_normal_type.setTextColor(c.getResources().getColor(
					R.color.text_gray_normal));
		}
		// The amount is shown as the repay amount's own toString form with the yuan sign in front.
		holder.tv_borrow_num.setText("￥"+data.get(position).getRepayAmount().toString());
		return convertView;
	}

	final class ViewHolder {
		public TextView tv_bill_title, tv_yuqi_type, tv_normal_type,
				tv_borrow_num;
	}

}
