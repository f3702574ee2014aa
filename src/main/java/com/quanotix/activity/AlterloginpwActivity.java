/*
 * Shows the login-password change screen: a titled page that holds AlterPwFragment in "login" mode
 * inside sliding_view, with the top-left title area acting as back.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quanotix.fragment.AlterPwFragment;
import com.quanotix.lechuang.R;
import com.quanotix.manager.TitleManager;

public class AlterloginpwActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_tpw);
		TitleManager.showTitle(this, null, R.string.alter_loginpw, true, 0,
				R.string.tv_back, 0);
		// The fragment is added directly in onCreate, so a plain commit is used here.
		getSupportFragmentManager().beginTransaction().add(
				R.id.sliding_view,
				AlterPwFragment.getNewInstance("login"))
				.commit();
		LinearLayout ll = (LinearLayout) findViewById(R.id.top_left_ll);
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
