/*
 * Shows promotion income totals and lets the user step through a twelve-month window. initData
 * sends one Volley request (DataHandler parameters for "96" plus the user id). successLisen fills
 * the four totals and appends the per-month records to mData. The prev/next buttons move
 * indexMouth within 0..11, and refreshData turns it into a calendar month, looks that month up in
 * mData and shows its figures or zeros. The third button opens PromoteMemberActivity, and
 * onDestroy stops the queue created in initData.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.PromoteIncome;
import com.quanotix.lechuang.R;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 推广收益
*/

public class PromoteIncomeActivity extends BaseActivity implements
		View.OnClickListener {

	private Button promote_sta_next_mouth,// 下一个月
			promote_sta_prev_mouth;// 前一个月

	private Button mButton;//本期推广会员信息按钮
	
	/**
	 * Month cursor: 11 means the current month and each step back subtracts one month, so the
	 * offset applied in refreshData is indexMouth - 11, from -11 to 0; onClick keeps it within
	 * 0..11.
	 */
	private int indexMouth = 11;

	private TextView promote_sta_date, // 日期文本

			promote_spread_user_account, // 推广会员总数

			promote_effective_user_account,// 有效会员
			promote_invalid_user_account,// 无效会员

			promote_cps_reward// 累计奖励
	;

	/**
	 * Filled only by a successful response and searched by year and month in
	 * getFinancialStatisticalEntity; when it is empty, every month shows zeros.
	 */
	private LinkedList<PromoteIncome> mData;// 用于包装列表数据。

	private RequestQueue requen;
	private Map<String, String> myQrMap;

	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate runs, so the base class already sees the content
		// view.
		setContentView(R.layout.activity_promote_incode);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.income_title, true, 0,
				R.string.tv_back, 0);
		initView();
		initData();

	}

	// 初始化视图组件。
	void initView() {
		promote_sta_prev_mouth = (Button) findViewById(R.id.promote_sta_prev_mouth);
		promote_sta_next_mouth = (Button) findViewById(R.id.promote_sta_next_mouth);

		promote_sta_date = (TextView) findViewById(R.id.promote_sta_date);

		promote_spread_user_account = (TextView) findViewById(R.id.promote_spread_user_account);

		promote_effective_user_account = (TextView) findViewById(R.id.promote_effective_user_account);
		promote_invalid_user_account = (TextView) findViewById(R.id.promote_invalid_user_account);
		promote_cps_reward = (TextView) findViewById(R.id.promote_cps_reward);
		
		mButton = (Button) findViewById(R.id.btn_income);
		mButton.setOnClickListener(this);
		

		// 上一个月处理。
		promote_sta_prev_mouth.setOnClickListener(this);
		// 下一个月处理
		promote_sta_next_mouth.setOnClickListener(this);

	}

	// 填充数据
	void initData() {
		mData = new LinkedList<PromoteIncome>();

		requen = Volley.newRequestQueue(this);
		// The server-side options come from the map DataHandler builds; only the logged-in user's
		// id is added here.
		myQrMap = DataHandler.getNewParameters("96");

		myQrMap.put("id", ((BaseApplication) getApplication()).getUser_2()
				.getId());

		// Without a connection only a toast is shown and no request is queued, so mData stays
		// empty.
		if (!DataHandler.isNetworkConnected(PromoteIncomeActivity.this))
			ToastManager.show(PromoteIncomeActivity.this, "无法连接到网络");
		else {
			// With a null body this Volley constructor issues a GET, so every parameter travels in
			// the URL built from myQrMap.
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(myQrMap), null,
					successLisen, errListen);
			requen.add(request);
		}

	}

	/**
	 * 服务器请求成功
	 */
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.v("我推广的收入---" + response.toString());
			try {

				// An error of -1 means success, -2 means an expired login (a login dialog is
				// shown), and any other code toasts the server's msg. A missing key throws inside
				// the try, so views already set keep their new text.
				if (response.getInt("error") == -1) {// 成功
					promote_spread_user_account.setText(response.getString("cps_count"));//会员总数
					promote_effective_user_account.setText(response.getString("active_count"));//有效会员
					promote_invalid_user_account.setText(response.getString("unactive_count"));//无效会员
					// This writes the raw amount, while refreshData prefixes it with the ￥ sign.
					promote_cps_reward.setText(response.getString("commission_amount"));//奖励
					// Records are appended, so a second successful response would add duplicates;
					// the lookup returns the first match.
					mData.addAll(JSON.parseArray(response.getJSONArray("list").toString(), PromoteIncome.class));//按月
				} else if (response.getInt("error") == -2) {
					UIManager.getLoginDialog(PromoteIncomeActivity.this,
							R.string.please_login_expired);
				} else {
					ToastManager.show(PromoteIncomeActivity.this,
							response.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 服务器访问失败
	 */
	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// A failure is only logged; the views keep the text from the layout.
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

	// 刷新view
	private void refreshData() {
		Date currDate = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(currDate);
		// Example: if the current month is 3 and indexMouth is 9, the offset is -2, so the
		// displayed month is 1. Calendar.MONTH is zero-based, hence the +1 when formatting.
		c.add(Calendar.MONTH, indexMouth - 11);

		// 当前日期
		String currentDate = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1)
				+ "月";

		PromoteIncome ps = getFinancialStatisticalEntity(c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1);

		promote_sta_date.setText(currentDate);

		// Stepping -1 and then +2 lands on the months either side of the displayed one. Calendar
		// rolls the year over, so with month 1 displayed the labels read 12 and 2.
		c.add(Calendar.MONTH, -1);
		int prevMouth = c.get(Calendar.MONTH) + 1;
		promote_sta_prev_mouth.setText(prevMouth + "月");

		c.add(Calendar.MONTH, 2);
		int nextMouth = c.get(Calendar.MONTH) + 1;
		promote_sta_next_mouth.setText(nextMouth + "月");

		// A month with no record in mData shows zeros rather than the previous month's values.
		if (ps != null) {// 有数据则显示
			promote_spread_user_account.setText(ps
					.getSpread_user_account());
			promote_effective_user_account.setText(ps
					.getEffective_user_account());
			promote_invalid_user_account
					.setText(ps.getInvalid_user_account());
			promote_cps_reward.setText("￥" + ps.getCps_reward());
		}

		else {// 无数据初始化
			promote_spread_user_account.setText("0");
			promote_effective_user_account.setText("0");
			promote_invalid_user_account.setText("0");
			promote_cps_reward.setText("￥0");
		}

		// These bounds repeat the clamping in onClick, so the buttons also stay disabled if
		// refreshData runs at an edge.
		if (indexMouth <= 0) {
			promote_sta_prev_mouth.setEnabled(false);
		}

		if (indexMouth >= 12) {
			promote_sta_next_mouth.setEnabled(false);
		}

	}

	// 通过日期来查找对应的记录
	private PromoteIncome getFinancialStatisticalEntity(int year, int month) {
		// This is a linear scan that returns the first item matching both year and month, or null
		// when none matches or mData is empty.
		PromoteIncome ps = null;
		for (PromoteIncome item : mData) {
			if (item.getYear() == year && item.getMonth() == month) {
				ps = item;
				return ps;
			}
		}
		return ps;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.promote_sta_prev_mouth:// 前一个月
			// Moving back clamps at 0, which is 11 months before now, and disables this button
			// there. The other button is re-enabled because a step back always leaves room to go
			// forward.
			indexMouth--;
			if (indexMouth <= 0) {
				indexMouth = 0;
				promote_sta_prev_mouth.setEnabled(false);
			}

			if (!promote_sta_next_mouth.isEnabled())
				promote_sta_next_mouth.setEnabled(true);

			refreshData();
			break;
		case R.id.promote_sta_next_mouth:// 后一个月
			// Moving forward clamps at 11, the current month, and disables the next button there.
			indexMouth++;
			if (indexMouth >= 11) {
				indexMouth = 11;
				promote_sta_next_mouth.setEnabled(false);
			}

			if (!promote_sta_prev_mouth.isEnabled())
				promote_sta_prev_mouth.setEnabled(true);

			refreshData();
			break;
		case R.id.btn_income:// 本期推广会员
			UIManager.switcher(this, PromoteMemberActivity.class);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This stops the dispatcher threads of the queue created in initData.
		requen.stop();
	}
}
