/*
 * Same filter adapter as ScreenAdapter with identical behaviour. Only the type differs; the groups
 * and choices come from the arrays passed in.
 */
package com.quanotix.adapter;

import android.content.Context;

import com.quanotix.entity.LoanType;

import java.util.List;

/**
 * 筛选条件适配器 (投资), 与借款管理的筛选相同, 组和子项由调用方的数组决定
 */
public class ScreendateAdp extends ScreenAdapter {

	public ScreendateAdp(Context context, int groupRes, int[] childRes, List<LoanType> types) {
		super(context, groupRes, childRes, types);
	}

}
