/*
 * Puts the record pages from DealRecordPageAdapter into a ViewPager and binds the tab indicator to
 * that pager.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.quanotix.adapter.DealRecordPageAdapter;
import com.quanotix.lechuang.R;
import com.quanotix.manager.TitleManager;
import com.quanotix.pagerindicator.TabPageIndicator;

/**
 * 资金记录: income and expense pages (DealRecordPageAdapter).
 */
public class DealRecordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_deal_record);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "资金记录", true, 0, R.string.tv_back, 0);
		ViewPager mPager = (ViewPager) findViewById(R.id.pager);
		// The adapter is given this activity's requen, so its pages send their requests through
		// the same object.
		mPager.setAdapter(new DealRecordPageAdapter(this, requen));
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mPager);
	}
}
