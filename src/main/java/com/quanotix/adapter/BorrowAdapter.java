/*
 * Lists loan products, one row each with the product name and a thumbnail. getView reuses recycled
 * rows through a ViewHolder stored in the view's tag. The image URL comes from Utils.getImageUrl
 * applied to the product's small image file name. Loading goes through the shared ImageManager
 * with the news-head display options.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotix.entity.LoanType;
import com.quanotix.lechuang.R;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.Utils;

import java.util.List;

/**
 * 借款产品列表适配器
 */
public class BorrowAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<LoanType> data;

	public BorrowAdapter(Context context, List<LoanType> data) {
		this.inflater = LayoutInflater.from(context);
		// The caller's list is kept by reference, so changes to it appear after the caller calls
		// notifyDataSetChanged.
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
			convertView = inflater.inflate(R.layout.item_borrow_product, null);
			holder.img = (ImageView) convertView.findViewById(R.id.borrow_product_img);
			holder.name = (TextView) convertView.findViewById(R.id.borrow_product_name);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder in the tag, so findViewById runs only when
			// a row is first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		LoanType type = data.get(position);
		holder.name.setText(type.getName());
		ImageManager.getInstance().displayImage(Utils.getImageUrl(type.getSmall_image_filename()),
				holder.img, ImageManager.getNewsHeadOptions());
		return convertView;
	}

	final class ViewHolder {
		ImageView img;
		TextView name;
	}

}
