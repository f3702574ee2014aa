/*
 * Keeps the state that the activities share: a singleton instance set in onCreate, the current
 * User, the encrypted login password, and the open activities that exit finishes together.
 * getInstance returns null until onCreate has run, and onCreate also sets the request domain and
 * initialises ImageLoader once for the process. A login stores its user through setUser_2, while a
 * logout or a null user falls back to a fresh logged-out User through clearUserInfo.
 */
package com.quanotix;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.User;
import com.quanotix.lechuang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the logged-in user and the open activities.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	/**
	 * Activities opened through BaseActivity, closed together by exit.
	 */
	public List<Activity> activitys = new ArrayList<Activity>();

	/**
	 * Never null: a logged-out User until login.
	 */
	private User user = new User();

	/**
	 * The login password (3DES, as sent with OPT 1), kept for UserRefreshManager.loginVerify.
	 */
	private String loginPwd;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DataHandler.DOMAIN = getString(R.string.server_root);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public User getUser_2() {
		return user;
	}

	/**
	 * Called after a successful login: the user becomes the logged-in one.
	 */
	public void setUser_2(User user) {
		// A null user counts as a logout, so the user field never becomes null.
		if (user == null) {
			clearUserInfo();
			return;
		}
		user.setLogged(true);
		this.user = user;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	/**
	 * @param pwd the password already encrypted with DataHandler.encrypt3DES
	 */
	public void setLoginPwd(String pwd) {
		this.loginPwd = pwd;
	}

	/**
	 * 退出登录
	 */
	public void clearUserInfo() {
		user = new User();
		loginPwd = null;
	}

	/**
	 * Closes every open activity.
	 */
	public void exit(int code) {
		// Iterating over a copy keeps changes made to activitys during finish from breaking the
		// loop with a ConcurrentModificationException.
		for (Activity act : new ArrayList<Activity>(activitys)) {
			act.finish();
		}
		activitys.clear();
	}
}
