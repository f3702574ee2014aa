/*
 * Shows a one-row list of credit-point rules. The values come from the integer array resource
 * credit_points and are shown through IntegralRuleAdapter.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.quanotix.adapter.IntegralRuleAdapter;
import com.quanotix.entity.IntegralRule;
import com.quanotix.lechuang.R;
import com.quanotix.manager.TitleManager;

/**
 * 积分明细: 信用积分规则 (R.array.credit_points), 每行由 IntegralRuleAdapter 显示
 */
public class ReviewRuleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_list_page);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.ckjfmx, true, 0, R.string.tv_back, 0);
		// 服务端没有积分接口: 审核资料数和信用额度从 0 起
		int[] points = getResources().getIntArray(R.array.credit_points);
		// Indices 1 to 4 of the array are read, so the resource must hold at least five entries or
		// this throws ArrayIndexOutOfBoundsException.
		IntegralRule rule = new IntegralRule();
		rule.setNormalPayPoints(points[1]);
		rule.setFullBidPoints(points[2]);
		rule.setInvestpoints(points[3]);
		rule.setOverDuePoints(points[4]);
		rule.setCreditLimit("0");
		IntegralRuleAdapter adapter = new IntegralRuleAdapter(this);
		adapter.add(rule);
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
	}
}
