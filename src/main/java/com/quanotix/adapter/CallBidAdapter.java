/*
 * Adapter over a LinkedList of AuditBid kept by reference from the caller. Each row shows the bid
 * title, the number of items that must be submitted, the number of items that failed, and a
 * thumbnail. Rows are recycled through a ViewHolder kept in the view's tag. Images are loaded
 * through the shared ImageManager.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotix.entity.AuditBid;
import com.quanotix.lechuang.R;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.PersonUtils;

import java.util.LinkedList;

/**
 * Lists bids under audit with the title, the count of required and failed items, and a thumbnail.
 */
public class CallBidAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context c;
	/**
	 * On a LinkedList, get(position) walks the nodes, and getView calls it four times per row.
	 */
	LinkedList<AuditBid> data;

	/**
	 * Only delegates to the base class; calling it after changing the shared list is what makes
	 * the rows refresh.
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	};

	public CallBidAdapter(Context context, LinkedList<AuditBid> data) {
		this.inflater = LayoutInflater.from(context);
		this.c = context;
		// The list is stored as passed, not copied, so the caller's later additions or removals
		// are what getCount and getView see.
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
			convertView = inflater.inflate(R.layout.item_audit_bid, null);
			/* 得到各个控件的对象 */
			holder.tv_bid_title = (TextView) convertView
					.findViewById(R.id.tv_bid_title);
			holder.tv_weitijiao = (TextView) convertView
					.findViewById(R.id.tv_weitijiao);
			holder.tv_weitongguo = (TextView) convertView
					.findViewById(R.id.tv_weitongguo);
			holder.audit_img = (ImageView) convertView
					.findViewById(R.id.audit_img);
			convertView.setTag(holder);
		} else {
			// On reuse the holder from the tag is taken, and all four views are set again below,
			// so no text or image is left over from an earlier row.
			holder = (CallBidAdapter.ViewHolder) convertView.getTag();
		}
		holder.tv_bid_title.setText(data.get(position).getTitle());
		// The labels are joined with the raw counts by string concatenation, so whatever the
		// getters return is printed as-is after the two spaces.
		holder.tv_weitijiao.setText("须提交资料:  "
				+ data.get(position).getProduct_item_count());
		holder.tv_weitongguo.setText("未通过资料:  "
				+ data.get(position).getUser_item_count_false());
		// The image path comes from PersonUtils.getImgPath applied to the bid's small image file
		// name.
		ImageManager.getInstance().displayImage(
				PersonUtils.getImgPath(data.get(position)
						.getSmall_image_filename()), holder.audit_img,
				ImageManager.getNewsHeadOptions());
		return convertView;
	}

	final class ViewHolder {
		public TextView tv_bid_title;
		public TextView tv_weitijiao;
		public TextView tv_weitongguo;
		public ImageView audit_img;
	}
}
