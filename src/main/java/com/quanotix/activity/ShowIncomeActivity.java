/*
 * Shows the cumulative income in one TextView as HTML built by PersonUtils.gethtmlText. It first
 * uses the amount passed in the intent extra. Then it replaces that text with the OPT 164 reply:
 * cumulative income on one line and the amount still to be received on a second line.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quanotix.BaseApplication;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.UserMoney;
import com.quanotix.lechuang.R;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.TitleManager;
import com.quanotix.utils.T;

import java.util.Map;

/**
 * 我的收益: extra amount (资金页的累计收益, 带"元"); 再以 OPT 164 刷新收益和待收
 */
@SuppressLint("HandlerLeak")
public class ShowIncomeActivity extends BaseActivity {
	private TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_text_page);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "我的收益", true, 0, R.string.tv_back, 0);
		tv = (TextView) findViewById(R.id.page_tv);
		// Appending "" turns a missing extra into the text "null" instead of throwing.
		tv.setText(Html.fromHtml(PersonUtils.gethtmlText("#333333", "累计收益：", "#e34f4f",
				getIntent().getStringExtra("amount") + "")));

		Map<String, String> mp = DataHandler.getNewParameters("164");
		mp.put("id", BaseApplication.getInstance().getUser_2().getId() + "");
		DataHandler.sendTrueRequest(requen, mp, this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.obj is turned back into a string and bound to UserMoney by fastjson. Both
				// amounts go through T.parseDouble and have "元" appended.
				UserMoney data = JSON.parseObject(msg.obj.toString(), UserMoney.class);
				tv.setText(Html.fromHtml(PersonUtils.gethtmlText("#333333", "累计收益：", "#e34f4f",
						T.parseDouble(data.getSum_income()) + "元")
						+ PersonUtils.gethtmlText("#333333", "<br/>待收金额：", "#666666",
								T.parseDouble(data.getRepay_amount()) + "元")));
			}
		}, false);
	}
}
