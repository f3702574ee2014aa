/*
 * On each tap it parses the three inputs with StringManager.parseDouble and shows balance +
 * receive - repay, formatted by T.parseDouble. Nothing is validated, so 100 available, 50 to
 * receive and 300 to repay show -150. With 1000 available, 500 to receive and 300 to repay, the
 * result is 1200.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanotix.lechuang.R;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.utils.T;

/**
 * 净值计算器: 净值 = 可用余额 + 待收金额 - 待还金额
 */
public class CalcJinZhiActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_calc_jinzhi);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "净值计算器", true, 0, R.string.tv_back, 0);
		findViewById(R.id.calc_bn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		double balance = StringManager.parseDouble(((EditText) findViewById(R.id.calc_edit1)).getText().toString());
		double receive = StringManager.parseDouble(((EditText) findViewById(R.id.calc_edit2)).getText().toString());
		double repay = StringManager.parseDouble(((EditText) findViewById(R.id.calc_edit3)).getText().toString());
		((TextView) findViewById(R.id.calc_result)).setText("账户净值：" + T.parseDouble(balance + receive - repay) + "元");
	}
}
