/*
 * Reads the amount, the annual rate and the number of months, and rejects any that parse to zero
 * or less. It then asks Calculator.getRate for the interest under the repayment way chosen in the
 * spinner. It shows the interest and the total, plus a monthly figure for two of the ways.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanotix.lechuang.R;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.utils.Calculator;
import com.quanotix.utils.T;

/**
 * 还款计算器: 借款金额, 年利率, 期限(月), 还款方式 → 利息、还款总额 (Calculator)
 */
public class CalcHuanKuangActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_calc_huankuang);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "还款计算器", true, 0, R.string.tv_back, 0);
		findViewById(R.id.calc_bn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		double amount = StringManager.parseDouble(((EditText) findViewById(R.id.calc_edit1)).getText().toString());
		float apr = (float) StringManager.parseDouble(((EditText) findViewById(R.id.calc_edit2)).getText().toString());
		int period = StringManager.parseInt(((EditText) findViewById(R.id.calc_edit3)).getText().toString());
		if (amount <= 0 || apr <= 0 || period <= 0) {
			ToastManager.showShort(this, "请输入借款金额、年利率和借款期限");
			return;
		}
		// 下拉项的位置 + 1 即 Calculator 的还款方式
		int way = ((Spinner) findViewById(R.id.calc_way)).getSelectedItemPosition() + 1;
		double interest = Calculator.getRate(amount, way, apr, period, 0);
		String str = "应还利息：" + T.parseDouble(interest) + "元\n还款总额：" + T.parseDouble(amount + interest) + "元";
		if (way == Calculator.EQUIVALENT_PRINCIPAL) {
			// The total is spread evenly over the months: 12000 borrowed with 600 interest over 12
			// months gives 12600 / 12 = 1050 a month.
			str += "\n每月还款：" + T.parseDouble((amount + interest) / period) + "元";
		} else if (way == Calculator.PAY_MONTHLY) {
			// Only the interest is paid each month here: 600 interest over 12 months gives 50 a
			// month.
			str += "\n每月付息：" + T.parseDouble(interest / period) + "元";
		}
		((TextView) findViewById(R.id.calc_result)).setText(str);
	}
}
