/*
 * Shows the account tab: on every resume it fills the avatar and a time-of-day greeting from the
 * logged-in user held by BaseApplication, and it routes taps on the account rows to their screens.
 * Views are looked up after the activity is created, partly in the fragment's own layout and
 * partly in the host activity (fa, set by BaseFragment.onAttach), so initView must run before
 * initData. The fragment registers with UserRefreshManager so that a refresh with flag -1 re-reads
 * the user. A Volley queue lives from onActivityCreated until onDestroyView.
 */
package com.quanotix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.activity.AccountInfoActivity;
import com.quanotix.activity.AccountSecurityActivity;
import com.quanotix.activity.CapitalActivity;
import com.quanotix.activity.CreditSetActivity;
import com.quanotix.activity.CreditorActivity;
import com.quanotix.activity.InnerMessage;
import com.quanotix.activity.LoginActivity;
import com.quanotix.activity.MoreActivity;
import com.quanotix.activity.PromoteActivity;
import com.quanotix.entity.User;
import com.quanotix.lechuang.R;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.UIManager;
import com.quanotix.manager.UserRefreshManager;
import com.quanotix.trusteeship.OpenPayActivity;
import com.quanotix.view.CircleImageView;

import java.util.GregorianCalendar;

public class AccountFragment extends BaseFragment implements View.OnClickListener,
		UserRefreshManager.Refresh {

	/**
	 * Request code passed with most screens started from onClick, so their results can be told
	 * apart from the login request code 1.
	 */
	public static final int SET_IMAGE = 110;
	private CircleImageView head_img;
	private TextView userName_tv;
	private RequestQueue requen ;
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
														Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_account, container, false);
		// Registered here so UserRefreshManager can call refresh; see refresh for which flags it
		// acts on.
		UserRefreshManager.getInstance().addView(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// fa is only set once onAttach has run, so the queue is built here; it is stopped again in
		// onDestroyView.
		requen = Volley.newRequestQueue(fa);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each return to this tab, so the header is re-read after any screen opened from
		// here closes.
		initData();
	}

	/**
	 * Does nothing when no user is logged in, leaving whatever the views already show.
	 */
	private void initData() {
		if (BaseApplication.getInstance().getUser_2().isLogged()) {
			User user = BaseApplication.getInstance().getUser_2();
			ImageManager
					.getInstance()
					.displayImage(
							PersonUtils.getImgPath(user.getHeadImg()),
							head_img, ImageManager.getUserImageOptions());
			// AM_PM comes from the device clock and default time zone: at 09:30 it is AM and the
			// text becomes "上午好!" followed by the username, and at 15:00 it is PM with "下午好!".
			int status = new GregorianCalendar().get(GregorianCalendar.AM_PM);
			if(status == GregorianCalendar.AM){
				userName_tv.setText("上午好!"+user.getUsername());
			}else if(status == GregorianCalendar.PM){
				userName_tv.setText("下午好!"+user.getUsername());
			}else{
				userName_tv.setText(user.getUsername());
			}
		}
	}

	private void initView() {
		// userName_tv, head_img and top_right_icon3 are looked up in the host activity, not in
		// view, so they must already exist in the activity's layout by onActivityCreated.
		userName_tv = (TextView)fa.findViewById(R.id.userName_tv);
		view.findViewById(R.id.accountinfo_rl).setOnClickListener(this);
		view.findViewById(R.id.zijin_rl).setOnClickListener(this);
		view.findViewById(R.id.bank_rl).setOnClickListener(this);
		view.findViewById(R.id.transfer_rl).setOnClickListener(this);
		view.findViewById(R.id.cps_rl).setOnClickListener(this);
		view.findViewById(R.id.set_rl).setOnClickListener(this);
		view.findViewById(R.id.more_rl).setOnClickListener(this);
		fa.findViewById(R.id.top_right_icon3).setOnClickListener(this);
		view.findViewById(R.id.email).setOnClickListener(this);
		head_img = (CircleImageView) fa.findViewById(R.id.head_img);
		head_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Every tap checks login first; a logged-out user is sent to LoginActivity with request
		// code 1 and nothing else happens.
		if (!BaseApplication.getInstance().getUser_2().isLogged()) {
			Intent intent = new Intent(fa,LoginActivity.class);
			startActivityForResult(intent, 1);
			return;
		}

		Intent mIntent = new Intent();
		// CLEAR_TOP applies only to targets started through mIntent; rows that build their own
		// Intent for UIManager.startActivity don't carry it.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		switch (v.getId()) {
			case R.id.email:
				UIManager.startActivity(fa, new Intent(fa, InnerMessage.class));
				break;
			case R.id.head_img:
				mIntent.setClass(fa, CapitalActivity.class);
				startActivityForResult(mIntent, SET_IMAGE);
				break;
			case R.id.accountinfo_rl: // 账户信息
				mIntent.setClass(fa, AccountInfoActivity.class);
				startActivityForResult(mIntent, SET_IMAGE);
				break;
			case R.id.zijin_rl: // 资金
				mIntent.setClass(fa, CapitalActivity.class);
				startActivityForResult(mIntent, SET_IMAGE);
				break;
			case R.id.bank_rl: // 我的银行卡
				// Users without isIPS are sent to OpenPayActivity first; only users with it reach
				// the card settings screen.
				boolean isIPS = BaseApplication.getInstance().getUser_2().isIPS();
				if(!isIPS){
					UIManager.switcher(fa, OpenPayActivity.class);
				}else{
					UIManager.startActivity(fa, new Intent(fa, CreditSetActivity.class));
				}
				break;
			case R.id.transfer_rl: // 我的债权转让
				mIntent.setClass(fa, CreditorActivity.class);
				startActivityForResult(mIntent, SET_IMAGE);
				break;
			case R.id.cps_rl: // 推广赚取佣金
				mIntent.setClass(fa, PromoteActivity.class);
				startActivityForResult(mIntent, SET_IMAGE);
				break;
			case R.id.set_rl: // 账户安全
				UIManager.startActivity(fa, new Intent(fa, AccountSecurityActivity.class));
				break;
			case R.id.more_rl: // 更多
				UIManager.startActivity(fa, new Intent(fa, MoreActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	public void refresh(int flag, String message) {
		// Only flag -1 reloads the header; AlterPwFragment sends -1 after a password change clears
		// the user info.
		if (-1 == flag) {
			initData();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the queue built in onActivityCreated, so its dispatchers end together with the
		// view.
		requen.stop();
	}
}
