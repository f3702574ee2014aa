/*
 * Shows the user's fund figures and links to recharge, withdraw, bills, deal records and income
 * detail. Each onResume calls requestData, which sends request "164" with the user id. Its handler
 * parses the reply into UserMoney stored in data and fills six TextViews. checkIsIPsAndBankCard
 * reads data to decide whether recharge and withdraw go ahead, and money is passed on to
 * ShowIncomeActivity.
 */
package com.quanotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quanotix.BaseApplication;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.UserMoney;
import com.quanotix.lechuang.R;
import com.quanotix.manager.UIManager;
import com.quanotix.trusteeship.OpenPayActivity;
import com.quanotix.utils.T;

import java.util.Map;

public class CapitalActivity extends BaseActivity2 implements View.OnClickListener {
	/**
	 * Request code passed when starting BillActivity for either tab.
	 */
	public static final int SET_IMAGE = 110;
	private TextView[] amount;
	private UserMoney data;
	/**
	 * Total income text with a "元" suffix. It stays empty until the first reply and is sent as the
	 * "amount" extra.
	 */
	String money="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capital);
		findViewById(R.id.recharge).setOnClickListener(this);
		findViewById(R.id.withdraw).setOnClickListener(this);
		findViewById(R.id.invest_tv).setOnClickListener(this);
		findViewById(R.id.borrow_tv).setOnClickListener(this);
		findViewById(R.id.deal_tv).setOnClickListener(this);
		// The order of ids fixes the indexes used in requestData: 0 balance, 1 account, 2 blocked,
		// 3 pay, 4 collect, 5 income.
		int ins[] = new int[] { R.id.balanceAmount, R.id.accountAmount,
				R.id.blockedAmounte, R.id.payAmount, R.id.colleAmount,
				R.id.incomeAmount };
		amount = new TextView[ins.length];
		for (int i = 0; i < ins.length; i++) {
			amount[i] = (TextView) findViewById(ins[i]);
		}
		// Only the last view, the income amount, responds to clicks.
		amount[ins.length - 1].setOnClickListener(this);
	}

	private void requestData() {
		Map<String, String> mp = DataHandler.getNewParameters("164");
		mp.put("id",
				BaseApplication.getInstance().getUser_2().getId() + "");
		DataHandler.sendTrueRequest(requen, mp, this,
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// The string form of msg.obj is parsed as UserMoney, and each figure is
						// formatted through T.parseDouble before display.
						data = JSON.parseObject(msg.obj.toString(),
								UserMoney.class);
						amount[0].setText(T.parseDouble(data.getBalance()));
						amount[1].setText(T.parseDouble(data.getAmount()));
						amount[2].setText(T.parseDouble(data
								.getFrozen_amount()));
						amount[3].setText(T
								.parseDouble(data.getBack_amount()));
						amount[4].setText(T.parseDouble(data
								.getRepay_amount()));
						money=T.parseDouble(data.getSum_income())+"元";
						amount[5].setText(money);
					}
				}, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge:
			// Recharge and withdraw open only when the check returns true; otherwise the check may
			// already have opened another screen.
			if (checkIsIPsAndBankCard())
				UIManager.switch2Recharge(this);
			break;
		case R.id.withdraw:
			if(checkIsIPsAndBankCard())
				UIManager.swith2Withdraw(this);
			break;
		case R.id.invest_tv:
			// Tab 0 shows investment bills, tab 1 borrowing bills.
			Intent invest=new Intent(this, BillActivity.class);
			invest.putExtra("tab", 0);
			startActivityForResult(invest, SET_IMAGE);
			break;
		case R.id.borrow_tv:
			Intent borrow=new Intent(this, BillActivity.class);
			borrow.putExtra("tab", 1);
			startActivityForResult(borrow, SET_IMAGE);
			break;
		case R.id.deal_tv:
			UIManager.startActivity(this, new Intent(this,
					DealRecordActivity.class));
			break;
		case R.id.incomeAmount:
			Intent intent=new Intent();
			intent.putExtra("amount", money);
			intent.setClass(this, ShowIncomeActivity.class);
			startActivity(intent);
		// The income case has no break and falls into default, which only breaks.
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Amounts are refetched every time the screen comes back to the foreground.
		requestData();
	}

	@Override
	protected void onPreActionBar() {
		super.setActivityTitle("资金");
	}
	/**
	 * 点击充值或提现时，
	 * 首先检查是否开通第三方账户, 其次如果没有绑定银行卡， 则跳到绑定银行卡界面
	 */
	public boolean checkIsIPsAndBankCard() {
		// The checks run in order. Null data gives false with nothing opened. No third-party
		// account opens OpenPayActivity, and no bound card opens AlterCreditActivity, both
		// returning false. Otherwise the result is true.
		boolean flag = false;
		if (data == null){
			// Before the account data has loaded nothing is opened.
		}else if (!data.isIPS()){
			UIManager.switcher(this, OpenPayActivity.class);
		}else if (!data.isBindCard()){
			UIManager.switcher(this, AlterCreditActivity.class);
		}
		else{
			flag = true;
		}
		return flag;
	}
}
