/*
 * Binds a list of MyColleBorrowEnty entries to rows showing a type image, a credit-level image, a
 * title, an amount, a period with its unit label, a rate and an item-count ratio. Rows are
 * recycled through a ViewHolder, and both images load through ImageManager with the same display
 * options.
 */
package com.quanotix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotix.entity.MyColleBorrowEnty;
import com.quanotix.lechuang.R;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.Utils;

import java.util.List;

public class MyBorrowAdp extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity context;
	private List<MyColleBorrowEnty> data;
	int flag;

	public MyBorrowAdp(Activity context, List<MyColleBorrowEnty> data, int flag) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MyColleBorrowEnty getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.mycolletion_borrow, null);
			holder.type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.creditLevel = (ImageView) convertView
					.findViewById(R.id.credit_level);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_invest_title);
			holder.money = (TextView) convertView
					.findViewById(R.id.tv_invest_money);
			holder.date = (TextView) convertView
					.findViewById(R.id.tv_invest_date);
			holder.rate = (TextView) convertView
					.findViewById(R.id.tv_invest_rate);
			holder.stuff = (TextView) convertView
					.findViewById(R.id.tv_invest_stuff);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyColleBorrowEnty child = data.get(position);
		// A null entry is returned without binding, so a recycled row keeps whatever the previous
		// entry put into it.
		if (child != null) {
			// The credit-level image name is read through the entry's credit level object, so that
			// object must be present.
			String url = child.getCreditLevel().getImageFilename();
			ImageManager.getInstance().displayImage(Utils.getImageUrl(url),
					holder.creditLevel, ImageManager.getViewsHeadOptions());
			ImageManager.getInstance().displayImage(
					Utils.getImageUrl(child.getSmall_image_filename()),
					holder.type, ImageManager.getViewsHeadOptions());
			holder.title.setText(child.getTitle());
			// The amount is formatted by StringManager.parseAmount, and the yuan sign is put in
			// front.
			holder.money.setText("￥"
					+ StringManager.parseAmount(child.getAmount()));
			holder.date.setText(child.getPeriod()
					+ PersonUtils.getTimeUnit(child.getPeriod_unit(), context));
			// The rate string is shown as given with a percent sign added and no reformatting,
			// unlike the two-decimal rate in the invest adapters.
			holder.rate.setText(child.getApr() + "%");
			// Shows the true user item count over the product item count, so counts of 3 and 5
			// become "3/5".
			holder.stuff.setText(child.getUser_item_count_true() + "/"
					+ child.getProduct_item_count());
		}

		return convertView;
	}

	final class ViewHolder {
		public ImageView type, creditLevel;
		public TextView title, money, date, rate, stuff;
	}
}
