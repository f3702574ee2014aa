package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanotix.entity.AuditBid;
import com.quanotix.lechuang.R;
import com.quanotix.manager.ImageManager;

import java.util.LinkedList;

/**
 * 招标中的借款适配器: 标题, 须提交资料, 未通过资料, 图片, 进度
 */
public class CallBidAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private LinkedList<AuditBid> data;

	public CallBidAdapter(Context context, LinkedList<AuditBid> data) {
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_call_bid, null);
			holder.title = (TextView) convertView.findViewById(R.id.call_bid_title);
			holder.weitijiao = (TextView) convertView.findViewById(R.id.call_bid_weitijiao);
			holder.weitongguo = (TextView) convertView.findViewById(R.id.call_bid_weitongguo);
			holder.img = (ImageView) convertView.findViewById(R.id.call_bid_img);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.call_bid_progress);
			holder.schedule = (TextView) convertView.findViewById(R.id.call_bid_schedule);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AuditBid bid = data.get(position);
		holder.title.setText(bid.getTitle());
		holder.weitijiao.setText("须提交资料:  " + bid.getProduct_item_count());
		holder.weitongguo.setText("未通过资料:  " + bid.getUser_item_count_false());
		// 图片地址已由列表页补全
		ImageManager.getInstance().displayImage(bid.getSmall_image_filename(), holder.img,
				ImageManager.getNewsHeadOptions());
		holder.progress.setProgress(bid.getLoan_schedule());
		holder.schedule.setText(bid.getLoan_schedule() + "%");
		return convertView;
	}

	final class ViewHolder {
		TextView title;
		TextView weitijiao;
		TextView weitongguo;
		ImageView img;
		ProgressBar progress;
		TextView schedule;
	}

}
