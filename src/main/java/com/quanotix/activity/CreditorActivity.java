/*
 * Puts the transfer list in the main content and the filter panel in the right-hand sliding menu.
 * setOnScreentListener links them so the filter's choices reach the list. Swiping on the content
 * is disabled, so the menu opens only from the title icon.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;

import com.quanotix.fragment.ScreenFragment;
import com.quanotix.fragment.TransferFragment;
import com.quanotix.lechuang.R;
import com.quanotix.manager.DeviceManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.slidingmenu.lib.SlidingMenu;
import com.quanotix.slidingmenu.lib.ui.SlidingActivity;

/**
 * 债权转让: hosts the transfer list; its filter (ScreenFragment, which needs a SlidingActivity)
 * lies behind on the right and opens from the title's filter icon.
 */
public class CreditorActivity extends SlidingActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_creditor);
		super.onCreate(savedInstanceState);
		// the transfer search box in place of the title
		TitleManager.showTitle(this, new int[] { TitleManager.FILTRATE }, "债权转让", false,
				TitleManager.TRANSFERSEARCH, R.string.tv_back, 0);
		setBehindContentView(R.layout.layout_creditor_screen);
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.RIGHT);
		// The open menu leaves a fifth of the screen width of content visible: on a
		// 1080-pixel-wide screen the offset is 216.
		sm.setBehindOffset(DeviceManager.getScreenWidth(this) / 5);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		findViewById(R.id.top_right_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
		TransferFragment list = new TransferFragment();
		ScreenFragment screen = new ScreenFragment();
		screen.setOnScreentListener(list);
		getSupportFragmentManager().beginTransaction().add(R.id.fragment1, list)
				.add(R.id.creditor_screen, screen).commit();
	}
}
