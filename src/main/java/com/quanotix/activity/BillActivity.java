/*
 * Hosts a ViewPager of bill pages built by BillPageAdapter, with a TabPageIndicator tab strip, and
 * uses the "tab" intent extra to choose the opening page and the title. The borrow page is
 * reloaded when a result for request code 173 returns OK and when a BusRepayment event arrives
 * over EventBus. Registration in onCreate is paired with unregistering in onDestroy.
 */
package com.quanotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.quanotix.adapter.BillPageAdapter;
import com.quanotix.bus.BusRepayment;
import com.quanotix.lechuang.R;
import com.quanotix.pagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

public class BillActivity extends BaseActivity2 {

	private int position = 0;
	private BillPageAdapter billpage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.underline_tab_vpi);
		EventBus.getDefault().register(this);
		final ViewPager mPager = (ViewPager) findViewById(R.id.pager);
		billpage = new BillPageAdapter(this, requen);
		mPager.setAdapter(billpage);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mPager);

		Log.e("位置", position + "");
		// Any value other than 0 shows the borrow title, but only a value of 1 moves the pager.
		position = getIntent().getIntExtra("tab", 0);
		onPreActionBar();

		if (position == 1) {
			// Posting runs the page switch after onCreate returns, once the pager and the
			// indicator are attached.
			mPager.post(new Runnable() {

				@Override
				public void run() {
					mPager.setCurrentItem(1);

				}
			});
		}
	}

	@Override
	protected void onPreActionBar() {
		if (position == 0) {
			setActivityTitle("我的投资");
		} else {
			setActivityTitle("我的借款");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 173:
				billpage.refreshBorrowPage();
				break;
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread for each posted BusRepayment.
	 */
	public void onEventMainThread(BusRepayment busRepayment) {
		billpage.refreshBorrowPage();
	}

}
