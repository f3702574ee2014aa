/*
 * Lists loan bills for a list view, mixing header rows and bill rows in one caller-owned list. A
 * null entry is a header, and its label is looked up in financeGroup by position; any other entry
 * is a FinancialBilData row. Bill rows show the title, an overdue mark, a received,
 * transferred-out or unreceived badge, the amount and the repayment date. Each of these is chosen
 * from the bill's status and fields.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanotix.entity.FinancialBilData;
import com.quanotix.lechuang.R;
import com.quanotix.manager.Utils;
import com.quanotix.utils.T;

import java.util.List;
import java.util.Map;

/**
 * 未收账单适配器
 * 
 */
public class FinancialBilAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<FinancialBilData> data;
	private Context c;
	/**
	 * Keyed by position in data; each key should point to a null entry, whose row then shows this
	 * label.
	 */
	private Map<Integer, String> financeGroup;

	@Override
	public void notifyDataSetChanged() {
		// Only delegates to BaseAdapter; the list refreshes once the caller has changed the shared
		// data list and calls this.
		super.notifyDataSetChanged();
	}

	public FinancialBilAdapter(Context context, List<FinancialBilData> data,
			Map<Integer, String> financeGroup) {
		inflater = LayoutInflater.from(context);
		this.c = context;
		this.data = data;
		this.financeGroup = financeGroup;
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
	public boolean isEnabled(int position) {
		return data.get(position) == null ? false : true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (data.get(position) == null) {
			// Headers are built fresh on each call and get no tag, which is why the bill branch
			// checks the tag before reusing a view.
			LinearLayout line = new LinearLayout(c);
			line.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			line.setBackgroundColor(c.getResources().getColor(
					R.color.item_padding));
			line.setPadding(12, 12, 0, 12); // 对齐以适配头
			TextView text = new TextView(c);
			text.setText(financeGroup.get(position));
			line.addView(text);
			convertView = line;
		} else {
			// 持有用户视图容器
			ViewHolder holder = null;
			if (convertView != null && convertView.getTag() != null)
				holder = (ViewHolder) convertView.getTag();
			else {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_borrow_bill, null);
				holder.tv_bill_title = (TextView) convertView
						.findViewById(R.id.tv_bill_title);
				holder.tv_yuqi_type = (TextView) convertView
						.findViewById(R.id.tv_yuqi_type);
				holder.tv_normal_type = (TextView) convertView
						.findViewById(R.id.tv_normal_type);
				holder.tv_borrow_num = (TextView) convertView
						.findViewById(R.id.tv_borrow_num);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				convertView.setTag(holder);
			}
			// 设置借款标题
			holder.tv_bill_title.setText(data.get(position).getTitle());
			// The two checks below are independent, so a status can set both badges: -3 shows the
			// overdue mark and received, -2 the overdue mark and unreceived, and -7 only
			// transferred out.
			int status = data.get(position).getStatus();
			// 状态为 -2, -3, -4, -6 时显示逾期标识
			if (status == -2 || status == -3 || status == -4 || status == -6) {
				holder.tv_yuqi_type.setText("逾");
				holder.tv_yuqi_type.setVisibility(View.VISIBLE);
			} else {
				// GONE is set explicitly because a reused row may still show the mark from an
				// earlier bill.
				holder.tv_yuqi_type.setVisibility(View.GONE);
			}
			// 状态为 -3, -4, 0 时为已收, -7 为转出, 其余为未收
			if (status == -3 || status == -4 || status == 0) {
				// Each branch sets text, colour and background together, because a recycled row
				// still carries the previous bill's badge style.
				holder.tv_normal_type.setText("已收");
				holder.tv_normal_type.setTextColor(c.getResources().getColor(
						R.color.text_gray_normal));
				holder.tv_normal_type.setBackgroundResource(R.drawable.yinhuan_img);
			} else {
				if (status == -7) {
					holder.tv_normal_type.setText("转出");
					holder.tv_normal_type.setTextColor(c.getResources().getColor(
							R.color.white));
					holder.tv_normal_type
							.setBackgroundResource(R.drawable.weihuan_img);

				} else {

					holder.tv_normal_type.setText("未收");
					holder.tv_normal_type.setTextColor(c.getResources().getColor(
							R.color.white));
					holder.tv_normal_type
							.setBackgroundResource(R.drawable.weihuancorrect);

				}
			}
			// 设置金额
			holder.tv_borrow_num.setText(T.parseDouble(data.get(position)
					.getIncome_amounts()));
			// The repayment time must be non-null; it is shown as month-day.
			holder.date.setText(Utils.getDate("MM-dd", data.get(position)
					.getRepayment_time().getTime()));
		}
		return convertView;
	}

	final class ViewHolder {
		public TextView tv_bill_title;// 标题
		public TextView tv_yuqi_type;// 逾期类型
		public TextView tv_normal_type;// 正常类型
		public TextView tv_borrow_num;// 金额
		public TextView date;// 日期

	}

}
