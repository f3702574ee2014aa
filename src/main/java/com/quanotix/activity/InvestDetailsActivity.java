/*
 * Shows one loan. onCreate sends OPT 11 with the borrowId extra and the user id. handler builds
 * HTML lines from the reply, then turns the page button into a link to AuditSubjectsActivity that
 * carries the reply's list field as a string. The page_type extra only picks the title: 0 gives
 * 借款详情, and any other value or none gives 投资详情.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanotix.BaseApplication;
import com.quanotix.engine.DataHandler;
import com.quanotix.lechuang.R;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.TitleManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 标的详情 (OPT 11): extra borrowId; page_type 0 为我的借款 (招标中)
 */
@SuppressLint("HandlerLeak")
public class InvestDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_text_page);
		super.onCreate(savedInstanceState);
		String title = getIntent().getIntExtra("page_type", -1) == 0 ? "借款详情" : "投资详情";
		TitleManager.showTitle(this, null, title, true, 0, R.string.tv_back, 0);

		Map<String, String> map = DataHandler.getNewParameters("11");
		map.put("borrowId", getIntent().getStringExtra("borrowId"));
		map.put("userId", BaseApplication.getInstance().getUser_2().getId() + "");
		DataHandler.sendTrueRequest(requen, map, this, handler, true);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject jo = (JSONObject) msg.obj;
			String k = "#333333", v = "#666666";
			// k colours the labels and v the values for PersonUtils.gethtmlText. The period text
			// is followed by the unit that PersonUtils.getTimeUnit derives from the numeric
			// periodUnit.
			String str = PersonUtils.gethtmlText(k, "借款标题：", v, jo.optString("title"))
					+ PersonUtils.gethtmlText(k, "<br/>年化利率：", v, jo.optString("annualRate") + "%")
					+ PersonUtils.gethtmlText(k, "<br/>借款期限：", v, jo.optString("period")
							+ PersonUtils.getTimeUnit(jo.optInt("periodUnit"), InvestDetailsActivity.this))
					+ PersonUtils.gethtmlText(k, "<br/>借款金额：", v, StringManager.parseAmount(jo.optString("borrowAmount")) + "元")
					+ PersonUtils.gethtmlText(k, "<br/>剩余可投：", v, StringManager.parseAmount(jo.optString("needAmount")) + "元")
					+ PersonUtils.gethtmlText(k, "<br/>投标进度：", v, PersonUtils.getSchedule(jo.optString("schedules")) + "%")
					+ PersonUtils.gethtmlText(k, "<br/>截止时间：", v, jo.optString("remainTime"))
					+ PersonUtils.gethtmlText(k, "<br/><br/>借款描述：", v, "<br/>" + jo.optString("borrowDetails"));
			((TextView) findViewById(R.id.page_tv)).setText(Html.fromHtml(str));
			// 审核科目 (AuditSubjectsActivity, 参数 list)
			final String list = jo.optString("list");
			Button bn = (Button) findViewById(R.id.page_bn);
			bn.setText(R.string.invest_audit_subject_title);
			bn.setVisibility(View.VISIBLE);
			// list is a final local, so the listener can hand over this reply's value. optString
			// gives an empty string when the field is missing.
			bn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(InvestDetailsActivity.this, AuditSubjectsActivity.class);
					it.putExtra("list", list);
					startActivity(it);
				}
			});
		}
	};
}
