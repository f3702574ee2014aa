/*
 * Lists the security actions from R.array.account_security_items and maps each tapped row to an
 * activity with its extras, then starts it through UIManager. Several rows share
 * SecurityPhoneActivity and choose its flow by an extra: PW_TYPE, TYPE or VALI_TYPE, or no extra
 * at all for row 4.
 */
package com.quanotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quanotix.BaseApplication;
import com.quanotix.fragment.Findtpd1Fragment;
import com.quanotix.fragment.Findtpd2Fragment;
import com.quanotix.fragment.PhomailFragment;
import com.quanotix.lechuang.R;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

/**
 * 账户安全: passwords, phone, e-mail, security questions and blacklist.
 */
public class AccountSecurityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_list_page);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "账户安全", true, 0, R.string.tv_back, 0);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.account_security_list,
				R.id.my_text, getResources().getStringArray(R.array.account_security_items)));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position follows R.array.account_security_items
		Intent it = new Intent();
		switch (position) {
		case 0:
			it.setClass(this, AlterloginpwActivity.class);
			break;
		case 1:
			// change the trade password if one is set, otherwise set it
			it.setClass(this, AlterTranpwActivity.class);
			// The flag is read from the stored user, so it is only as fresh as the last login or
			// profile reply.
			it.putExtra("paypass", BaseApplication.getInstance().getUser_2().isHasTradePwd());
			break;
		case 2:
			it.setClass(this, SecurityPhoneActivity.class);
			it.putExtra("PW_TYPE", Findtpd1Fragment.findTransPW);
			break;
		case 3:
			it.setClass(this, BindeMoblieActivity.class);
			break;
		case 4:
			it.setClass(this, SecurityPhoneActivity.class);
			break;
		case 5:
			it.setClass(this, SecurityPhoneActivity.class);
			it.putExtra("TYPE", PhomailFragment.EMAIL);
			break;
		case 6:
			it.setClass(this, SecurityPhoneActivity.class);
			it.putExtra("VALI_TYPE", Findtpd2Fragment.securityAns);
			break;
		// Every position past 6, which is the last row today, opens the blacklist. A row added to
		// the array would land here too unless it gets its own case.
		default:
			it.setClass(this, BlacklistActivity.class);
			break;
		}
		UIManager.startActivity(this, it);
	}
}
