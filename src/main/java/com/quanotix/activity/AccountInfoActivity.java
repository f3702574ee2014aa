/*
 * Shows the logged-in user's profile. onCreate sends OPT 30 with the stored user id. The reply
 * handler parses the JSON into a User, makes it the application user, fills the avatar and the
 * text rows, and sets RESULT_OK. setRow joins each label with a value that may be null.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quanotix.BaseApplication;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.User;
import com.quanotix.lechuang.R;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.TitleManager;

import java.util.Map;

/**
 * 个人信息 (OPT 30). The fresh profile becomes the stored user; RESULT_OK lets MainActivity2
 * (request 110) reload the avatar.
 */
public class AccountInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_account_info);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "个人信息", true, 0, R.string.tv_back, 0);
		Map<String, String> mp = DataHandler.getNewParameters("30");
		mp.put("id", BaseApplication.getInstance().getUser_2().getId());
		DataHandler.sendTrueRequest(requen, mp, this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				User user = JSON.parseObject(msg.obj.toString(), User.class);
				BaseApplication.getInstance().setUser_2(user);
				showUser(user);
				setResult(RESULT_OK);
			}
		}, true);
	}

	private void showUser(User user) {
		ImageManager.getInstance().displayImage(PersonUtils.getImgPath(user.getHeadImg()),
				(ImageView) findViewById(R.id.info_head), ImageManager.getUserImageOptions());
		String idNo = user.getIdNo();
		setRow(R.id.info_username, "用户名：", user.getUsername());
		setRow(R.id.info_realname, "真实姓名：", user.getRealName());
		setRow(R.id.info_phone, "手机号码：", user.getCellPhone());
		setRow(R.id.info_email, "邮箱：", user.getEmail());
		// Only an id number of six or more characters goes through PersonUtils.getIdentity. A
		// shorter one is shown as it is, and a null one prints as empty because setRow turns null
		// into an empty string.
		setRow(R.id.info_idno, "身份证号：", idNo != null && idNo.length() >= 6
				? PersonUtils.getIdentity(idNo) : idNo);
	}

	private void setRow(int id, String label, String value) {
		((TextView) findViewById(id)).setText(label + (value == null ? "" : value));
	}
}
