/*
 * Feeds an expandable list of debt details. Group titles come from the debt_detail_list string
 * array, and children come from the current DebtRightDetail. Group rows show an up arrow when
 * collapsed and a down arrow when expanded. Child counts depend on the group index, and setDebt
 * swaps the detail that both the counts and the child rows read.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotix.entity.DebtRightDetail;
import com.quanotix.lechuang.R;
import com.quanotix.manager.L;

//扩展组列表
public class DebtDetailAdapter extends BaseExpandableListAdapter {

	private String[] group; //标题
	private LayoutInflater inflater;
	private Context ct;
	/**
	 * Index 0 is shown for a collapsed group, index 1 for an expanded one.
	 */
	private Drawable[] arrows; //箭头指示
	//组项内容
	private View[] view;
	private DebtRightDetail child;
	private Resources res;
	
	public DebtDetailAdapter(Context context, DebtRightDetail item) {
		this.ct = context;
		this.arrows = new Drawable[]{ct.getResources().getDrawable(R.drawable.area_up),
				ct.getResources().getDrawable(R.drawable.area_down)};
		this.inflater = LayoutInflater.from(context);
		this.group = context.getResources().getStringArray(R.array.debt_detail_list);
		this.child = item;
		this.res = context.getResources();
		this.view = new View[group.length];
	}
	@Override
	public int getGroupCount() {
		return group.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		//实例不为空
		int cnt = 0;
		// With no detail set, every group is empty, so getChildView, which reads the detail, is
		// not reached. Otherwise group 2 has one child per entry of the detail's list, group 6
		// none, and every other group one; a list of 3 gives group 2 three rows.
		if(child != null) {
			if(groupPosition == 2)
				cnt = child.getList().size();
			else if(groupPosition != 6)
				cnt = 1;
		}
		return cnt;
	}

	@Override
	public String getGroup(int groupPosition) {
		return group[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Group 2, child 3 gives id 203; ids stay distinct only while a group has fewer than 100
		// children.
		return groupPosition * 100 + childPosition;
	}
	

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder gh;
		if(convertView == null) {
			gh = new GroupHolder();
			convertView = inflater.inflate(R.layout.exlist_group, null);
			gh.one = (TextView) convertView.findViewById(R.id.one);
			gh.iv = (ImageView) convertView.findViewById(R.id.arrow);
			convertView.setTag(gh);
		}
		else {
			gh = (GroupHolder) convertView.getTag();
		}
		gh.one.setText(group[groupPosition]);
		gh.iv.setImageDrawable(isExpanded ? arrows[1] : arrows[0]);
		return convertView;
	}
	
	/**
	 * 组项内容
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		L.d("group "+groupPosition+" child "+childPosition);
		if(view[groupPosition] == null) {
			switch (groupPosition) {
				case 0:
					TextView tv = new TextView(ct);
					tv.setTextAppearance(ct, R.style.SmallGreyTV);
					tv.setPadding(15, 15, 15, 15);
					break;
				case 1:
					tv = new TextView(ct);
					break;
			
				default:
					break;
			}
		}
		// The returned child is a newly built grey, padded TextView with the audit subject name,
		// so every child row in any group shows that same text.
		TextView tv = new TextView(ct);
		tv.setTextAppearance(ct, R.style.SmallGreyTV);
		tv.setPadding(15, 15, 15, 15);
		tv.setText(child.getAuditSubjectName());
		
		return tv;
	}

	/**
	 * 填充ExpandableListView中Child数据
	 */
	public void setDebt(DebtRightDetail debt) {
		// Does not notify the list; the caller must call notifyDataSetChanged for the new counts
		// and rows to show.
		this.child = debt;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	class GroupHolder {
		TextView one;
		ImageView iv;
	}
}
