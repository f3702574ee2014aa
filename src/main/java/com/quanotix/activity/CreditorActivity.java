package com.quanotix.activity;

import android.os.Bundle;

import com.quanotix.fragment.TransferFragment;
import com.quanotix.lechuang.R;
import com.quanotix.manager.TitleManager;

/**
 * 债权转让: hosts the transfer list.
 */
public class CreditorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_creditor);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "债权转让", true, 0, R.string.tv_back, 0);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment1, new TransferFragment()).commit();
	}
}
