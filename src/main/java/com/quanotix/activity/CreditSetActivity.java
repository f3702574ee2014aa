/*
 * Shows whether the stored user has a bound card and opens AlterCreditActivity for a result. On
 * RESULT_OK it marks the stored user as bound and updates the text, so other screens that read the
 * user see the change without a reload.
 */
package com.quanotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanotix.BaseApplication;
import com.quanotix.lechuang.R;
import com.quanotix.manager.TitleManager;

/**
 * 我的银行卡: whether a withdrawal card is bound, and the way to bind or change it
 * (AlterCreditActivity).
 */
public class CreditSetActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * This request code ties the result in onActivityResult to this screen's own bind request.
	 */
	private static final int BIND_CARD = 1;
	private TextView state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_credit_set);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "我的银行卡", true, 0, R.string.tv_back, 0);
		state = (TextView) findViewById(R.id.card_state);
		// The initial state comes from the stored user, so it reflects the last login or profile
		// reply.
		showState(BaseApplication.getInstance().getUser_2().isBindCard());
		findViewById(R.id.bind_card_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivityForResult(new Intent(this, AlterCreditActivity.class), BIND_CARD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// AlterCreditActivity answers RESULT_OK once the card is bound
		if (requestCode == BIND_CARD && resultCode == RESULT_OK) {
			BaseApplication.getInstance().getUser_2().setIsBindCard(true);
			showState(true);
		}
	}

	private void showState(boolean bound) {
		state.setText(bound ? "已绑定银行卡" : "尚未绑定银行卡");
	}
}
