/*
 * Keeps one process-wide list of Refresh views and calls each of them when refresh is called.
 * loginVerify logs in again with the stored name and password through a silent request. On success
 * it swaps in the new User and broadcasts -1, so every registered view redraws from the fresh
 * data.
 */
package com.quanotix.manager;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tells the registered views that the user changed.
 */
public class UserRefreshManager {

	/**
	 * flag -1: the user data changed (login, logout, re-login)
	 */
	public interface Refresh {
		void refresh(int flag, String message);
	}

	private static UserRefreshManager instance;

	private List<Refresh> views = new ArrayList<Refresh>();

	private UserRefreshManager() {
	}

	public static UserRefreshManager getInstance() {
		// Created on the first call and kept from then on.
		if (instance == null) {
			instance = new UserRefreshManager();
		}
		return instance;
	}

	public void addView(Refresh view) {
		// A view added twice is still called only once per refresh.
		if (!views.contains(view)) {
			views.add(view);
		}
	}

	public void refresh(int flag, String message) {
		// The loop runs over a copy, so a view may add another view during refresh without a
		// ConcurrentModificationException.
		for (Refresh view : new ArrayList<Refresh>(views)) {
			view.refresh(flag, message);
		}
	}

	/**
	 * 登录验证: logs in again (OPT 1) with the user's name and the kept password, takes the new
	 * user data (e.g. isIPS after opening the account) and refreshes the views with -1.
	 */
	public void loginVerify() {
		final BaseApplication app = BaseApplication.getInstance();
		User user = app.getUser_2();
		// Nothing is sent unless a user is logged in and a login password is kept.
		if (!user.isLogged() || app.getLoginPwd() == null) {
			return;
		}
		Map<String, String> mp = DataHandler.getNewParameters("1");
		mp.put("name", user.getUsername());
		mp.put("pwd", app.getLoginPwd());
		// A new Volley queue is made for each call. new Handler() binds to the calling thread's
		// looper, so this must run on a looper thread.
		DataHandler.sendSilenceRequest(Volley.newRequestQueue(app), mp, null, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DataHandler.SUCCESS) {
					// The reply text is parsed with fastjson into a User that replaces the stored
					// one; replies other than SUCCESS are ignored.
					app.setUser_2(JSON.parseObject(msg.obj.toString(), User.class));
					refresh(-1, "登录成功");
				}
			}
		});
	}
}
