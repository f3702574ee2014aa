/*
 * Hosts one of several flows in the sliding_view container, chosen by intent extras. It can show
 * the find-trade-password steps, the security-question steps, or the bound phone or e-mail. For
 * the phone or e-mail it first asks the server for the current binding, then adds either the
 * fragment that shows the bound value or the one that sets a new value. The title bar's left area
 * is bound to onBackPressed, so it pops fragment steps like the Back key.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quanotix.engine.ComAsk;
import com.quanotix.fragment.Findtpd1Fragment;
import com.quanotix.fragment.Findtpd2Fragment;
import com.quanotix.fragment.PhomailFragment;
import com.quanotix.fragment.PhomailSetFragment;
import com.quanotix.lechuang.R;
import com.quanotix.manager.TitleManager;

/**
 * 安全手机 (or, with the extra TYPE "email", 安全邮箱): the bound value (PhomailFragment), or the form
 * to set one. With the extra PW_TYPE it hosts the find-trade-password steps (Findtpd1Fragment)
 * instead, and with VALI_TYPE the security-question steps (Findtpd2Fragment).
 */
public class SecurityPhoneActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_find_tpw);
		super.onCreate(savedInstanceState);
		// The extras are checked in order: PW_TYPE, then VALI_TYPE, then TYPE. An intent carrying
		// both PW_TYPE and VALI_TYPE therefore gets the trade-password flow.
		String pwType = getIntent().getStringExtra("PW_TYPE");
		if (pwType != null) {
			TitleManager.showTitle(this, null, "找回交易密码", true, 0, R.string.tv_back, 0);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.sliding_view, Findtpd1Fragment.getNewInstance(pwType)).commit();
		} else if (getIntent().hasExtra("VALI_TYPE")) {
			TitleManager.showTitle(this, null, "安全问题", true, 0, R.string.tv_back, 0);
			getSupportFragmentManager().beginTransaction().add(R.id.sliding_view,
					Findtpd2Fragment.getNewInstance(getIntent().getStringExtra("VALI_TYPE"))).commit();
		} else {
			// extra TYPE "email": the security e-mail instead of the phone
			final boolean email = PhomailFragment.EMAIL.equals(getIntent().getStringExtra("TYPE"));
			TitleManager.showTitle(this, null, email ? R.string.aqyx : R.string.aqsj, true, 0, R.string.tv_back, 0);
			// The fragment is added only when this asynchronous reply arrives, so the container
			// stays empty until then.
			ComAsk.getPhoneStatus(this, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Bundle data = msg.getData();
					String value = data.getString(email ? "email" : "PhoMail");
					Fragment f;
					// The server marks an unset value with the literal string "null". A Java null
					// from the bundle does not equal "null", so it takes the display branch, not
					// the set branch.
					if (!"null".equals(value)) {
						Bundle bun = new Bundle();
						bun.putString("TYPE", email ? PhomailFragment.EMAIL : PhomailFragment.PHONE);
						bun.putString("PhoMail", value);
						// A phone counts as verified whenever it is present; only an e-mail takes
						// its status from the reply's emailStatus flag.
						bun.putBoolean("status", !email || data.getBoolean("emailStatus"));
						f = PhomailFragment.getNewInstance(bun);
					} else {
						// none set yet: straight to setting one
						f = PhomailSetFragment.getNewInstance(email ? "email" : "phone");
					}
					// commitAllowingStateLoss is used because the reply can arrive after the
					// activity has saved its state, when a plain commit would throw.
					getSupportFragmentManager().beginTransaction().add(R.id.sliding_view, f)
							.commitAllowingStateLoss();
				}
			});
		}
		// The steps sit on the back stack, so the top-left bar acts as the back key.
		findViewById(R.id.top_left_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
