/*
 * Binds a list of Invest entries to rows with an image, a title, an amount, a period, a rate, a
 * round progress bar for the loan schedule and a status badge. The schedule value drives both the
 * progress bar and a mask over the row. The badge appears only when the invested amount equals the
 * loan amount, and the bid status then picks its text and style. Rows are recycled through a
 * ViewHolder, and each bind resets the views it touches.
 */
package com.quanotix.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanotix.entity.Invest;
import com.quanotix.lechuang.R;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.utils.T;
import com.quanotix.view.RoundProgressBar;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class InvestAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	private Activity context;
	List<Invest> data;
	/**
	 * The pattern "##0.00" always prints two decimals and at least one integer digit, so 0.5
	 * becomes "0.50".
	 */
	private DecimalFormat df = new DecimalFormat("##0.00");
	int flag;

	public InvestAdapter(Activity context, List<Invest> data, int flag) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
		this.flag = flag;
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
		// The id string must be a plain integer, or parseLong throws NumberFormatException.
		return Long.parseLong(data.get(position).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_fragment_invest, null);
			holder.iv_type = (ImageView)convertView.findViewById(R.id.iv_type);
			holder.title = (TextView) convertView.findViewById(R.id.tv_invest_title);
			holder.money = (TextView) convertView.findViewById(R.id.tv_invest_money);
			holder.date = (TextView) convertView.findViewById(R.id.tv_invest_date);
			holder.apr = (TextView) convertView.findViewById(R.id.tv_invest_rate);
			holder.roundProgressBar=(RoundProgressBar)convertView.findViewById(R.id.roundProgressBar);
			holder.mask_layer=convertView.findViewById(R.id.mask_layer);
			holder.frame=(FrameLayout)convertView.findViewById(R.id.frame);
			holder.tv_invest_status=(TextView)convertView.findViewById(R.id.tv_invest_status);
			holder.full_deline_tv=(TextView)convertView.findViewById(R.id.full_deline_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Invest child = data.get(position);
		ImageManager.getInstance().displayImage(
				PersonUtils.getImgPath(child.getSmall_image_filename()),
				holder.iv_type, ImageManager.getViewsHeadOptions());
		holder.title.setText(child.getTitle());
		holder.money.setText(T.parseDouble(child.getAmount()) + "元");
		holder.date.setText(child.getPeriod()
				+ PersonUtils.getTimeUnit(child.getPeriod_unit(),
						this.inflater.getContext()));
		// A blank rate shows nothing. Otherwise " 9.6% " becomes "9.60%".
		if (StringUtils.isNotBlank(child.getApr())) {
			String str = child.getApr();
			str = str.replaceAll("%", "").trim();
		    str = df.format(Double.parseDouble(str));
			holder.apr.setText(str+"%");
		} else {
			holder.apr.setText("");
		}
		// The same schedule value feeds both the progress bar and the mask check below.
		int s = PersonUtils.getSchedule(child.getLoan_schedule());
		holder.roundProgressBar.setProgress(s);
		holder.full_deline_tv.setText(child.getInvest_period()+"天");
		// The mask shows only when the schedule is exactly 100. A value of 99, or any other value,
		// hides it, so a recycled row from a full loan does not keep its mask.
		switch (s) {
		case 100:holder.mask_layer.setVisibility(View.VISIBLE);	
		break;
        default:holder.mask_layer.setVisibility(View.GONE);
		break;
		}
		// StringUtils.isEmpty is true for both null and "", so a missing invested amount counts as
		// 0 and the badge then shows only if the amount is also 0.
		double investmentAmount = StringUtils.isEmpty(child.getHas_invested_amount()) ? 0 :Double.parseDouble(child.getHas_invested_amount());
		// The comparison is exact: an amount of 10000 with 10000 invested shows the badge, while
		// 9999.5 invested hides it.
		if (child.getAmount()==investmentAmount) {
			holder.tv_invest_status.setVisibility(View.VISIBLE);
			int status = child.getStatus();
			// Statuses 1 and 2 share one label and style. Status -4 is the only case with gray
			// text taken from resources. Any unlisted status, for example 6, falls to the default
			// label.
			switch (status) {
			case 1:
			case 2:
				holder.tv_invest_status.setText("已满标");
				holder.tv_invest_status.setBackgroundResource(R.drawable.bid_status_one);
				holder.tv_invest_status.setTextColor(Color.WHITE);
				break;
			case 3:
				holder.tv_invest_status.setText("待放款");
				holder.tv_invest_status.setBackgroundResource(R.drawable.bid_status_two);
				holder.tv_invest_status.setTextColor(Color.WHITE);

				break;
			case 4:
				holder.tv_invest_status.setText("还款中");
				holder.tv_invest_status.setBackgroundResource(R.drawable.bid_status_three);
				holder.tv_invest_status.setTextColor(Color.WHITE);
				
				break;
			case 5:
				holder.tv_invest_status.setText("已还款");
				holder.tv_invest_status.setBackgroundResource(R.drawable.bid_status_four);
				holder.tv_invest_status.setTextColor(Color.WHITE);
				
				break;
			case -4:
				holder.tv_invest_status.setText("已流标");
				holder.tv_invest_status.setBackgroundResource(R.drawable.bid_status_six);
				holder.tv_invest_status.setTextColor(context.getResources().getColor(R.color.text_gray_dark));
				break;
			default:
				holder.tv_invest_status.setText("已完成");
				holder.tv_invest_status.setBackgroundResource(R.drawable.bid_status_five);
				holder.tv_invest_status.setTextColor(Color.WHITE);
				break;
			}
		}else {
			// Hiding the badge here stops a recycled row from showing the badge of its earlier
			// entry.
			holder.tv_invest_status.setVisibility(View.GONE);
		}
		return convertView;
	}
	final class ViewHolder {
		public ImageView iv_type,iv_clac;
		public TextView title, money, date,full_deline_tv, apr;
		public View mask_layer;
		private RoundProgressBar roundProgressBar;
		public FrameLayout frame;
		public TextView tv_invest_status;
	}
}
