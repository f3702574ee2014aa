/*
 * Shows the gesture-password layout under a "手势密码" title with a back button and no other logic.
 */
package com.quanotix.activity;

import android.os.Bundle;

import com.quanotix.lechuang.R;
import com.quanotix.manager.TitleManager;

/**
 * 手势密码, opened after binding the phone (BindeMoblieActivity).
 */
public class UnlockGesturePasswordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_unlock_gesture);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "手势密码", true, 0, R.string.tv_back, 0);
	}
}
