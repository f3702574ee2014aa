/*
 * Shows the signed-in user's name in the side menu's user-centre header, or a sign-in prompt when
 * nobody is signed in. Tapping the label opens LoginActivity only while signed out. The view is
 * bound in onCreateView and its text is filled in onResume.
 */
package com.quanotix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanotix.BaseApplication;
import com.quanotix.activity.LoginActivity;
import com.quanotix.entity.User;
import com.quanotix.lechuang.R;

/**
 * 用户中心 (侧滑菜单): 登录后显示用户名, 未登录时点击去登录
 */
public class CenterHallFragment extends Fragment implements View.OnClickListener {
	private TextView name;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_center_hall, container, false);
		name = (TextView) v.findViewById(R.id.center_name);
		name.setOnClickListener(this);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on every resume, so coming back from LoginActivity after signing in replaces
		// the prompt with the username without any listener.
		User user = BaseApplication.getInstance().getUser_2();
		name.setText(user.isLogged() ? user.getUsername() : "登录 / 注册");
	}

	@Override
	public void onClick(View v) {
		if (!BaseApplication.getInstance().getUser_2().isLogged()) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}
	}
}
