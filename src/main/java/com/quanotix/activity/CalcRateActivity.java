/*
 * On each tap it divides the annual rate, given in percent, by 12 for the monthly rate and by 360
 * for the daily rate, and shows both to four decimals.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanotix.lechuang.R;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.TitleManager;

import java.text.DecimalFormat;

/**
 * 利率计算器: 年利率换算为月利率、日利率 (一年按360天, 与 Calculator 相同)
 */
public class CalcRateActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_calc_rate);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "利率计算器", true, 0, R.string.tv_back, 0);
		findViewById(R.id.calc_bn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		double apr = StringManager.parseDouble(((EditText) findViewById(R.id.calc_edit1)).getText().toString());
		// The pattern keeps at least one integer digit and exactly four decimals: 12 percent a
		// year shows as 1.0000% a month and 0.0333% a day.
		DecimalFormat df = new DecimalFormat("##0.0000");
		((TextView) findViewById(R.id.calc_result)).setText("月利率：" + df.format(apr / 12) + "%\n日利率："
				+ df.format(apr / 360) + "%");
	}
}
