/*
 * Screen where the logged-in user enters a real name and id number to open the payment-platform
 * account. A tap checks that both fields are non-empty, then builds an operation-9 parameter map
 * with the user id and sends it through PayManager, which opens the payment page for result. When
 * that page reports error -1, this screen closes.
 */
package com.quanotix.trusteeship;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quanotix.BaseApplication;
import com.quanotix.activity.BaseActivity;
import com.quanotix.engine.DataHandler;
import com.quanotix.lechuang.R;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;

import java.util.Map;

/**
 * 开通托管账户: real name and id number go to OPT 9, whose page WebViewPaymentActivity opens
 * (type "开户").
 */
public class OpenPayActivity extends BaseActivity implements View.OnClickListener {

	private EditText realName;
	private EditText idNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base class's onCreate runs.
		setContentView(R.layout.activity_open_pay);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "开通托管账户", true, 0, R.string.tv_back, 0);
		realName = (EditText) findViewById(R.id.realName);
		idNo = (EditText) findViewById(R.id.idNo);
		findViewById(R.id.open_pay_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String name = realName.getText().toString().trim();
		String no = idNo.getText().toString().trim();
		// Both inputs are trimmed, so a name of only spaces counts as empty; the name is checked
		// first, and focus goes to the first empty field.
		if (name.equals("")) {
			ToastManager.showShort(this, "请输入真实姓名");
			realName.requestFocus();
			return;
		}
		if (no.equals("")) {
			ToastManager.showShort(this, "请输入身份证号码");
			idNo.requestFocus();
			return;
		}
		Map<String, String> mp = DataHandler.getNewParameters("9");
		mp.put("id", BaseApplication.getInstance().getUser_2().getId());
		mp.put("realName", name);
		mp.put("idNo", no);
		PayManager.sendProcessToPay(this, requen, mp, "开户", true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The payment page returns its JSON error; an opened account closes this screen.
		if (requestCode == PayManager.REQUEST_PAY && data != null && data.getIntExtra("error", 0) == -1) {
			finish();
		}
	}
}
