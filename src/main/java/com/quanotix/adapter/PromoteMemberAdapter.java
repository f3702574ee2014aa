/*
 * Lists promoted members page by page. The constructor takes the first page, and addData appends
 * later pages to an internal list. getView renders that list with one recycled row per member.
 * Dates, the activation flag and amounts are formatted here, with fallbacks for missing values.
 */
package com.quanotix.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.entity.PromoteMember;
import com.quanotix.lechuang.R;
import com.quanotix.manager.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推广会员适配器: 用户名, 注册时间, 是否激活, 投资总额, 奖励
 */
public class PromoteMemberAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Owned list that grows with each addData. It starts empty, so a null first page gives zero
	 * rows.
	 */
	private List<PromoteMember> data = new ArrayList<PromoteMember>();

	public PromoteMemberAdapter(FragmentActivity fa, List<PromoteMember> list) {
		this.inflater = LayoutInflater.from(fa);
		addData(list);
	}

	/** 追加一页数据 */
	public void addData(List<PromoteMember> list) {
		// A null page is ignored. Appending does not redraw by itself, because no
		// notifyDataSetChanged is called here.
		if (list != null) {
			data.addAll(list);
		}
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
			convertView = inflater.inflate(R.layout.item_promote_member, null);
			holder.name = (TextView) convertView.findViewById(R.id.member_name);
			holder.date = (TextView) convertView.findViewById(R.id.member_date);
			holder.active = (TextView) convertView.findViewById(R.id.member_active);
			holder.invest = (TextView) convertView.findViewById(R.id.member_invest);
			holder.reward = (TextView) convertView.findViewById(R.id.member_reward);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PromoteMember pm = data.get(position);
		holder.name.setText(pm.getName());
		// An absent register time leaves the field empty rather than showing the prefix alone.
		holder.date.setText(pm.getRegister_time() == null ? "" : "注册时间: "
				+ Utils.getDate("yyyy-MM-dd", pm.getRegister_time().getTime()));
		// is_active 为 "true" 或 "1" 时为已激活
		boolean active = "true".equals(pm.getIs_active()) || "1".equals(pm.getIs_active());
		holder.active.setText(active ? "已激活" : "未激活");
		// Missing amounts read as 0, so the row shows 投资总额: ￥0 rather than the "null" that string
		// concatenation would give.
		holder.invest.setText("投资总额: ￥" + (pm.getInvest_amount() == null ? "0" : pm.getInvest_amount()));
		holder.reward.setText("推广奖励: ￥" + (pm.getCps_reward() == null ? "0" : pm.getCps_reward()));
		return convertView;
	}

	final class ViewHolder {
		TextView name;
		TextView date;
		TextView active;
		TextView invest;
		TextView reward;
	}

}
