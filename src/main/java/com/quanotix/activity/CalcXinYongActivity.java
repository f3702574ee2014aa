/*
 * On each tap it multiplies each of the five counts by the points at the same index of
 * R.array.credit_points and adds the products, except the last, which is subtracted. The array
 * must therefore hold at least five entries.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanotix.lechuang.R;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.TitleManager;

/**
 * 信用评分计算器: 按信用积分规则 (R.array.credit_points) 累计, 逾期扣分
 */
public class CalcXinYongActivity extends BaseActivity implements View.OnClickListener {
	private static final int[] EDITS = { R.id.calc_edit1, R.id.calc_edit2, R.id.calc_edit3,
			R.id.calc_edit4, R.id.calc_edit5 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_calc_xinyong);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "信用评分计算器", true, 0, R.string.tv_back, 0);
		findViewById(R.id.calc_bn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int[] points = getResources().getIntArray(R.array.credit_points);
		int score = 0;
		// Counts of 2 in the first field and 1 in the last, with 10 and 5 points there and the
		// other fields empty, give 2*10 - 1*5 = 15.
		for (int i = 0; i < EDITS.length; i++) {
			int n = StringManager.parseInt(((EditText) findViewById(EDITS[i])).getText().toString());
			// 最后一项为逾期, 扣分
			score += (i == EDITS.length - 1 ? -1 : 1) * n * points[i];
		}
		((TextView) findViewById(R.id.calc_result)).setText("信用积分：" + score + "分");
	}
}
