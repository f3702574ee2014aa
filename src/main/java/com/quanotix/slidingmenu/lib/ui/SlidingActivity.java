/*
 * Puts the activity's content and a behind-view menu into one lazily created SlidingMenu. That
 * menu becomes the window's content on the first call to either setContentView or
 * setBehindContentView, in whichever order they come. Later calls only replace the content or menu
 * inside it, and toggle, showMenu and showContent pass straight through to the menu.
 */
package com.quanotix.slidingmenu.lib.ui;

import android.view.View;
import android.view.ViewGroup;

import com.quanotix.activity.BaseActivity;
import com.quanotix.slidingmenu.lib.SlidingMenu;

/**
 * An activity whose content lies over a sliding menu: setContentView fills the content,
 * setBehindContentView the menu (e.g. a filter fragment's container).
 */
public class SlidingActivity extends BaseActivity {

	private SlidingMenu slidingMenu;
	private boolean menuAttached;

	/**
	 * Created on first use, so the menu can be configured before any content or menu view is set.
	 */
	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	/** The menu becomes the window's content once. */
	private void attachMenu() {
		if (!menuAttached) {
			menuAttached = true;
			// super is needed here, because this class's own setContentView would put the menu
			// into itself as content.
			super.setContentView(getSlidingMenu());
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		getSlidingMenu().setContent(layoutResID);
		attachMenu();
	}

	@Override
	public void setContentView(View view) {
		getSlidingMenu().setContent(view);
		attachMenu();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		view.setLayoutParams(params);
		setContentView(view);
	}

	/** 设置菜单布局 */
	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(layoutResID);
		attachMenu();
	}

	public void setBehindContentView(View view) {
		getSlidingMenu().setMenu(view);
		attachMenu();
	}

	/** Opens the menu if closed, closes it if open. */
	public void toggle() {
		getSlidingMenu().toggle();
	}

	public void showMenu() {
		getSlidingMenu().showMenu();
	}

	public void showContent() {
		getSlidingMenu().showContent();
	}
}
