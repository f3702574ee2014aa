/*
 * Binds a list of Invest entries to rows showing an image, a title, an amount, a period with its
 * unit label, and an annual rate formatted to two decimals. Rows are recycled through a
 * ViewHolder, and each field is set again on every bind.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanotix.entity.Invest;
import com.quanotix.lechuang.R;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.Utils;
import com.quanotix.utils.T;

import java.text.DecimalFormat;
import java.util.List;

public class HomeInvestAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	Context c;
	List<Invest> data;
	private DecimalFormat df;
	int flag;

	public HomeInvestAdapter(Context c, List<Invest> data, int flag) {
		this.inflater = LayoutInflater.from(c);
		this.c = c;
		this.data = data;
		this.flag = flag;
		// The pattern "##0.00" keeps at least one integer digit and exactly two decimals, so 7
		// prints as "7.00" and 0.5 as "0.50".
		df = new DecimalFormat("##0.00");
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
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
		// The id is turned into text and then parsed as a long, so it must be a plain integer or
		// parseLong throws NumberFormatException.
		return Long.parseLong(data.get(position).getId().toString());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_invest, null);
			holder.iv_type = (ImageView)convertView.findViewById(R.id.iv_type);
			holder.title = (TextView) convertView.findViewById(R.id.tv_invest_title);
			holder.money = (TextView) convertView.findViewById(R.id.tv_invest_money);
			holder.date = (TextView) convertView.findViewById(R.id.tv_invest_date);
			holder.date_unit = (TextView) convertView.findViewById(R.id.date_unit);
			holder.rate = (TextView) convertView.findViewById(R.id.tv_invest_rate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Invest child = data.get(position);
		holder.title.setText(child.getTitle());
		holder.money.setText(T.parseDouble(child.getAmount()));
		holder.date.setText(child.getPeriod());
		holder.date_unit.setText(PersonUtils.getTimeUnit(child.getPeriod_unit(), this.inflater.getContext()));
		String str = child.getApr();
		// Percent signs are stripped and the rest is trimmed before parsing, so " 9.6% " is shown
		// as "9.60" with no percent sign. The rate must be numeric after stripping, or parseDouble
		// throws.
		str = str.replaceAll("%", "").trim();
		holder.rate.setText(df.format(Double.parseDouble(str)));
		String loan_schedule = child.getLoan_schedule();
		float floan_schedule = Float.valueOf(loan_schedule).floatValue();
		int i = (int)floan_schedule;
		// Images go through Utils.getImageUrl with the same display options that
		// FocusedUserListAdapter uses for avatars.
		ImageManager.getInstance().displayImage(Utils.getImageUrl(child.getSmall_image_filename()), holder.iv_type, ImageManager.getNewsHeadOptions());
		return convertView;
	}



	final class ViewHolder {
		public ImageView iv_type;
		public TextView title, money, date, rate,date_unit;
	}
}
