/*
 * Backs an expandable filter list. Group titles come from one string array; each group's choices
 * come from one array per group, plus a final group built from loan product names. Taps go through
 * setSelection, which toggles one choice per group in checks. The views read checks to show the
 * chosen value beside the title and to tick the child. getSelected turns checks into one filter
 * value per group.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanotix.entity.LoanType;
import com.quanotix.lechuang.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 筛选条件适配器 (借款管理)
 * 组标题来自 groupRes; 前几组的子项来自 childRes 中的数组, 其后一组 (若有) 为借款产品。
 * 每组最多选中一项, 再点一次取消。
 */
public class ScreenAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private String[] groups;
	private List<String[]> children = new ArrayList<String[]>();
	private List<LoanType> types;
	private int[] checks;// 每组选中的子项, -1 为未选

	public ScreenAdapter(Context context, int groupRes, int[] childRes, List<LoanType> types) {
		this.inflater = LayoutInflater.from(context);
		this.groups = context.getResources().getStringArray(groupRes);
		for (int res : childRes) {
			children.add(context.getResources().getStringArray(res));
		}
		// 借款产品组
		String[] names = new String[types == null ? 0 : types.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = types.get(i).getName();
		}
		// The product group is always appended, empty when types is null, so it sits right after
		// the childRes groups at index childRes.length.
		children.add(names);
		this.types = types;
		// One slot per group title, not per children entry. A title with no children array gets
		// zero children via getChildrenCount.
		this.checks = new int[groups.length];
		resetChecks();
	}

	/** 选中 (或取消) 某组的一项 */
	public void setSelection(int group, int child) {
		// Selecting the already chosen child clears it. With checks[1] == 2, setSelection(1, 2)
		// sets -1, while setSelection(1, 0) sets 0.
		checks[group] = checks[group] == child ? -1 : child;
	}

	/** 清除所有选择 */
	public void resetChecks() {
		Arrays.fill(checks, -1);
	}

	/**
	 * 获取筛选条件, 每组一项: 未选为 "", 数组组为选中项的下标, 产品组为产品id
	 */
	public String[] getSelected() {
		String[] selected = new String[groups.length];
		for (int i = 0; i < groups.length; i++) {
			if (checks[i] < 0) {
				selected[i] = "";
			} else if (i == children.size() - 1 && types != null) {
				selected[i] = types.get(checks[i]).getId();
			} else {
				selected[i] = checks[i] + "";
			}
		}
		return selected;
	}

	@Override
	public int getGroupCount() {
		return groups.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Groups without a children array report no children instead of throwing on the list
		// lookup.
		return groupPosition < children.size() ? children.get(groupPosition).length : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition)[childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_screen_group, null);
		}
		((TextView) convertView.findViewById(R.id.screen_group_title)).setText(groups[groupPosition]);
		// 组标题右侧显示已选项
		int check = checks[groupPosition];
		((TextView) convertView.findViewById(R.id.screen_group_value)).setText(check < 0 ? ""
				: children.get(groupPosition)[check]);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_screen_child, null);
		}
		((TextView) convertView.findViewById(R.id.screen_child_text)).setText(children.get(groupPosition)[childPosition]);
		((CheckBox) convertView.findViewById(R.id.screen_child_check)).setChecked(checks[groupPosition] == childPosition);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
