/*
 * Shows one borrow project's investment confirmation screen and lets the user enter an amount and
 * place a bid. onCreate binds the views and calls sendInitRequest, whose reply handler passes the
 * project JSON to initData. initData chooses the input mode: whole shares when averageInvestAmount
 * is positive, otherwise money between minTenderedSum and needAmount. It also fills in the figures
 * and may start the one-second countdown in dateHandler. Typing updates the projected return
 * through the TextWatcher callbacks, and the bid button converts shares to money, checks the
 * balance and sends the bid after confirmation. Screens opened for the pay account, password or
 * recharge set isRefresh, so onResume reloads the project on return.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanotix.BaseApplication;
import com.quanotix.engine.DataHandler;
import com.quanotix.lechuang.R;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.L;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.trusteeship.OpenPayActivity;
import com.quanotix.trusteeship.TrusteeshipMgr;
import com.quanotix.utils.Calculator;
import com.quanotix.view.ArcProgress;
import com.quanotix.view.CusAlert;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class TenderBidSeekActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	/** 计时器 */
	private Timer timer;
	/** 剩余时间 */
	private TextView invest_details_remainTime, progress_apr_tv,
			progresss_data_tv, progress_amount_tv,balanceAmount,needAmount_tv,remainInvest_tv,remainUnit;
	/** 计时器的Handler */
	private Handler handler;
	private EditText transpwd_edt;
	/** 是否需要刷新 */
	private boolean isRefresh;

	private TextView lastRate;
	private EditText edtAmount;
	/**
	 * Lower and upper bounds that onTextChanged checks the raw typed number against; initData sets
	 * both.
	 */
	private int minInt;
	private int maxInt;
	int needAmount;
	/** 剩余时长 秒 */
	private long daterange;
	/** 项目数据(接收后台的map) */
	private Map<String, Object> mData;
	/** 剩余有效时间 */
	private Date remainDate;
	private Button mButton;
	double averageInvestAmount;
	private ArcProgress arcProgressBar;
	/**
	 * 标识是否需要处理，由于EditText发生改变时，会不断的发送Message。所以当Message消息有延时的时候，
	 * 需要添加标识位 可以当前的输入额，在某种情况下（比如输入有错误等）需要做提示操作，但如果延时操作结束前，
	 * 接着发送了输入消息，则应当在前一次提示之前终止操作
	 */
	private boolean consumed = false;
	/**
	 * Bid in money after the share conversion in onClick; the confirm dialog's callback reads it
	 * later, so it is kept as a field.
	 */
	private int investAmount;
	boolean isIPS;
	/**是否绑卡*/
	boolean isBindCard;
	int repayWay;
	float apr;
	int period;
	int periodUnit;
	/**
	 * True when the project is sold in shares; the bid request then sends the share count rather
	 * than the money amount.
	 */
	private boolean isFenBid;
	/**
	 * Reply handler for the bid request: it returns RESULT_OK to the caller and closes the screen.
	 */
	private Handler handBid = new Handler() {
		public void handleMessage(android.os.Message msg) {
			setResult(RESULT_OK);
			ToastManager.showShort(TenderBidSeekActivity.this, "投标成功");
			finish();
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_bid_confirm);
		TitleManager.showTitle(this, null,
				getIntent().getStringExtra("title"), true, 0, R.string.tv_back,
				R.string.tv_details_right);
		edtAmount = $(R.id.inputAmount);
		lastRate = $(R.id.rate);
		transpwd_edt = $(R.id.transpwd_edt);
		mButton = $(R.id.toBid);
		invest_details_remainTime = $(R.id.invest_details_remainTime);
		progress_apr_tv = $(R.id.progress_apr_tv);
		arcProgressBar = $(R.id.arcProgressBar);
		progress_apr_tv = $(R.id.progress_apr_tv);
		progresss_data_tv = $(R.id.progresss_data_tv);
		progress_amount_tv = $(R.id.progress_amount_tv);
		balanceAmount=$(R.id.balanceAmount);
		needAmount_tv=$(R.id.needAmount_tv);
		remainInvest_tv=$(R.id.remainInvest_tv);
		remainUnit=$(R.id.remainUnit);
		tv_unit = $(R.id.tv_unit);
			findViewById(R.id.top_right_ll).setOnClickListener(this);
			mButton.setOnClickListener(this);
			findViewById(R.id.transpwdBtn).setOnClickListener(this);
			edtAmount.addTextChangedListener(this);
		sendInitRequest();
	}
	/**
	 * 接口请求项目详情
	 */
	public  void sendInitRequest(){
		// Request "11" carries the borrowId from the intent and the logged-in user's id; the reply
		// reaches initData through the handler below.
		Map<String, String> map = DataHandler.getNewParameters("11");
		map.put("borrowId", getIntent().getStringExtra("borrowId"));
		map.put("userId", BaseApplication.getInstance().getUser_2().getId()+"");
		DataHandler.sendTrueRequest(requen, map, fa,
				new Handler() {
				public void handleMessage(android.os.Message msg) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					initData(jsonObject);
				};
			}
			, false);
	}
	protected void initData(JSONObject jobj) {
		L.v(jobj.toString());
		mData = JSONManager.getMapForJson(jobj);
		boolean hideLeftTime = false;
		// All these fields are read in one try block, so a missing or malformed key skips the rest
		// of the block and leaves the later fields with their earlier values.
		try {
			isIPS=jobj.getBoolean("isIPS");
			isBindCard=jobj.getBoolean("isBindCard");
			repayWay=jobj.getInt("paymentType");
			apr = Float.parseFloat(jobj.getString("annualRate"));
			period = jobj.getInt("period");
			periodUnit = jobj.getInt("periodUnit");
			// In share mode minInt becomes 0, and the remaining count shown is needAmount divided
			// by the share price; for example, needAmount 5000 and averageInvestAmount 100.0 show
			// 50.0.
			if (!jobj.isNull("averageInvestAmount")&&jobj.getInt("averageInvestAmount")>0) {
				isFenBid=true;
				minInt=0;
				needAmount = jobj.getInt("needAmount");
				maxInt = needAmount;
				averageInvestAmount = jobj.getDouble("averageInvestAmount");
				isFenBid=true;
				((TextView) $(R.id.bidDescription)).setText("投入份额");
				edtAmount.setHint("每份金额"+averageInvestAmount+"元");
				remainInvest_tv.setText("剩余可投份数");
				needAmount_tv.setText(maxInt/averageInvestAmount+"");
				remainUnit.setText("份");
			}else {
				needAmount = jobj.getInt("needAmount");
				maxInt = needAmount;
				// In money mode the minimum comes from minTenderedSum in the parsed map.
				minInt = Integer.parseInt(mData.get("minTenderedSum").toString());
				needAmount_tv.setText(com.quanotix.utils.
						T.parseDouble(needAmount+""));
				edtAmount.setHint("最小投资金额"+minInt+"元");
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Copies the server's "borrowid" value under "borrowId" in the map that the details button
		// later hands to ProjectDetailsActivity.
		mData.put("borrowId", mData.get("borrowid").toString());
		JSONManager.setMapDef(mData, "CBOAuditDetails", "");
		
		progress_amount_tv.setText(com.quanotix.utils.
				T.parseDouble(mData.get("borrowAmount").toString()));
		balanceAmount.setText(com.quanotix.utils.
				T.parseDouble(mData.get("balance").toString()));
		progresss_data_tv.setText(mData.get("period").toString());
		try {//月、天
			tv_unit.setText(PersonUtils.getTimeUnit(jobj.getInt("periodUnit"), fa));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DecimalFormat df = new DecimalFormat("##0.00");
		try {
			progress_apr_tv.setText(df.format(Double.parseDouble(jobj
					.getString("annualRate"))));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//  进度
		progress = PersonUtils.getSchedule(mData.get("schedules").toString());
		arcProgressBar.setProgress(progress);
		// 控制 剩余开始时间
		int stutus = (Integer) mData.get("borrowStatus");
		// The countdown is hidden when progress is 100 or more or borrowStatus is above 3;
		// otherwise dateHandler starts it.
		if (progress >= 100 || stutus > 3) {
			hideLeftTime = true;
		}
		if (hideLeftTime) {
			findViewById(R.id.invest_details_remainTime_mc).setVisibility(
					View.GONE);
		} else {
			dateHandler();
		}
	}
	/**
	 * Progress percentage from initData; the text callbacks set it on the arc again after each
	 * edit.
	 */
	int progress;
	protected void onResume() {
		super.onResume();
		// The project is fetched again once after returning from a screen that set the flag, and
		// the flag is then cleared.
		if (isRefresh) {
			sendInitRequest();
			isRefresh = false;
		}
	}
	TextView tv_unit;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toBid:
			if (TextUtils.isEmpty(edtAmount.getText())) {
				Toast.makeText(fa, "请输入金额", Toast.LENGTH_SHORT).show();
				return;
			}
			// Non-digit text or a value beyond int range is refused like an empty one.
			try {
				// Shares or money are parsed as a whole number only.
				investAmount = Integer.parseInt(edtAmount.getText().toString());
			} catch (NumberFormatException e) {
				Toast.makeText(fa, "请输入正确的金额", Toast.LENGTH_SHORT).show();
				return;
			}

			// In share mode the share count becomes money using the whole-number part of the share
			// price; for example, 3 shares at 100.0 give 300.
			if(averageInvestAmount>0)investAmount=investAmount*(int)averageInvestAmount;
			// Without the pay account (isIPS false) the user is sent to OpenPayActivity, and the
			// project reloads on return.
			if(!isIPS){
				isRefresh=true;
				UIManager.switcher(this, OpenPayActivity.class);
			}else {
				// The balance from the last project reply must cover the money amount; otherwise
				// the recharge prompt appears instead.
				if(Double.parseDouble(mData.get("balance").toString()) >=investAmount){
					CusAlert.Builder cb = new CusAlert.Builder(this).setTitle("");
					cb.setTitle("").setMessage("确定投入金额"
							+ com.quanotix.utils.T.parseDouble(investAmount) + "元?");
					cb.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Map<String, String> map = DataHandler.getNewParameters("16");
							map.put("borrowId", getIntent().getStringExtra("borrowId"));
							map.put("userId", BaseApplication.getInstance().getUser_2().getId()+"");
							// Share mode divides back to the count (300 / 100 sends 3); money mode
							// sends the amount as computed.
							map.put("amount",isFenBid?investAmount/(int)averageInvestAmount+"":investAmount+"");
							// With trusteeship enabled the bid goes through TrusteeshipMgr;
							// otherwise it is posted directly, and handBid closes the screen on
							// reply.
							if (com.quanotix.trusteeship.TrusteeshipMgr.isEnable()) {
								TrusteeshipMgr.bidInvest(TenderBidSeekActivity.this, requen, map);
							} else {
								DataHandler.sendTrueRequest(requen, map, TenderBidSeekActivity.this,
										handBid, true);
								dialog.dismiss();
							}
						}
					}).setNegativeButton("取消", null);
					dialog = cb.create();
					// The dialog is kept in the field, and tapping outside dismisses it.
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}else {
					new CusAlert.Builder(this).setTitle("余额不足").setMessage("去充值页面充值！")
							.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									isRefresh=true;
									// Users without a bound card go to AlterCreditActivity; others
									// go straight to recharge. isRefresh makes onResume reload the
									// balance afterwards.
									if (!isBindCard) {
										UIManager.switcher(TenderBidSeekActivity.this,AlterCreditActivity.class);
									} else {
										UIManager.switch2Recharge(fa);
									}
								}
							}).setNegativeButton("取消", null).create().show();
				}
			}	
			break;
		case R.id.transpwdBtn:
			// 交易密码管理
			isRefresh = true;
			UIManager.switcher(this, AccountSecurityActivity.class);
			break;
		case R.id.top_right_ll:
			// The list and bonusType values are stored back as strings before the map goes to
			// ProjectDetailsActivity.
			mData.put("list", mData.get("list").toString());
			mData.put("bonusType", mData.get("bonusType").toString());
			UIManager.switcher(this, ProjectDetailsActivity.class, mData);
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the delayed out-of-range messages posted by onTextChanged; a message is looked at
	 * only while consumed is still false.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!consumed) {
				Integer integer = (Integer) msg.obj;
			}
		}
	};

	@Override
	public void afterTextChanged(Editable s) {
		// 使光标始终保持在最右侧
		Editable etext = edtAmount.getText();
		Selection.setSelection(etext, etext.length());
		arcProgressBar.setProgress(progress);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Text that is empty or not an int is treated as 0.
		int inputInt = 0;
		try {
			inputInt = Integer.parseInt(s.toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Out-of-range input replaces any pending message 1 with a new one. That message is
		// delayed 2000 ms below minInt and 400 ms above maxInt. In-range input sets consumed, so a
		// message already queued is ignored.
		if (inputInt < minInt || inputInt > maxInt) {
			mHandler.removeMessages(1);
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = inputInt;
			consumed = false;
			int time = 400;
			if (inputInt < minInt) {
				time = 2000;
			}
			mHandler.sendMessageDelayed(msg, time);
		} else {
			consumed = true;
		}
		// The projected return needs money, so shares are multiplied by the share price; for
		// example, 5 shares at 200 pass 1000 to Calculator with the repayment way, rate and
		// period.
		int i = isFenBid?inputInt*(int)averageInvestAmount:inputInt;
		lastRate.setText(Calculator.getFormattedRate(i, repayWay, apr,period, periodUnit));
		arcProgressBar.setProgress(progress);
	}
	private Dialog dialog;

	/**
	 * 处理时间
	 */
	private void dateHandler() {
		// Runs only once per screen: while the timer exists, further calls do nothing.
		if (timer == null) {
			Calendar cal = Calendar.getInstance();
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// If remainTime is absent or not in this format, remainDate stays unset and
				// daterange keeps its value, which at 0 makes the first tick show overdue.
				remainDate = sdf.parse(mData.get("remainTime").toString());
			} catch (Exception e) {

			}
			Date curDate = new Date();
			if (remainDate != null) {
				cal.setTime(curDate);
				Date d1 = cal.getTime();// 当前时间
				cal.setTime(remainDate);
				Date d2 = cal.getTime();// 结束时间
				// The millisecond difference is cut to whole seconds. Zero or less shows overdue
				// and hides the bid button without starting a timer.
				daterange = (long) ((d2.getTime() - d1.getTime()) * 0.001);
				if (daterange <= 0) {
					invest_details_remainTime.setText(getString(R.string.overdue));
					mButton.setVisibility(View.GONE);
					return;
				}
			}
			this.handler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					String str;
					if (daterange <= 0) {
						mButton.setVisibility(View.GONE);
						invest_details_remainTime.setText(getString(R.string.overdue));
						timer.cancel();
					} else {
						// Splits the seconds into units; for example, 90061 gives 1 day, 1 hour, 1
						// minute and 1 second.
						long day = daterange / (24 * 60 * 60);
						long minute = (daterange / 60) % 60;
						long hour = (daterange / (60 * 60)) % 24;
						long seconds = daterange % 60;
						str = day + "天" + hour + "时" + minute + "分" + seconds
								+ "秒";
						SpannableStringBuilder builder = new SpannableStringBuilder(
								str);
						ForegroundColorSpan redSpan = new ForegroundColorSpan(
								Color.parseColor("#333333"));
						ForegroundColorSpan redSpan2 = new ForegroundColorSpan(
								Color.parseColor("#333333"));
						ForegroundColorSpan redSpan3 = new ForegroundColorSpan(
								Color.parseColor("#333333"));
						ForegroundColorSpan redSpan4 = new ForegroundColorSpan(
								Color.parseColor("#333333"));
						int bstart = str.indexOf("天");
						int bend = bstart + "天".length();
						int fstart = str.indexOf("时");
						int fend = fstart + "时".length();
						int minutestart = str.indexOf("分");
						int minuteend = minutestart + "分".length();
						int secondstart = str.indexOf("秒");
						int secondend = secondstart + "秒".length();
						builder.setSpan(redSpan, bstart, bend,	Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.setSpan(redSpan2, fstart, fend,	Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.setSpan(redSpan3, minutestart, minuteend,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.setSpan(redSpan4, secondstart, secondend,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						invest_details_remainTime.setText(builder);
						// One second is removed per tick, matching the timer period.
						daterange = daterange-1;
					}
				};
			};
			timer = new Timer();
			// The timer thread only posts a message; the handler, created on the UI thread,
			// changes the views.
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					handler.sendMessage(msg);
				}
			};
			timer.schedule(timerTask, 0, 1000);
		}
	}
	/**
	 * 弹出输入法后，点击屏幕任意处，关闭键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity hide the keyboard and clear the amount field's focus;
		// returning true consumes the event.
		super.onTouchEvent(event);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive()){
			imm.hideSoftInputFromWindow(edtAmount.getApplicationWindowToken(), 0);
		}
		edtAmount.clearFocus(); //强制清空其焦点
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown posts to this screen's views; it ends with the screen.
		if (timer != null) timer.cancel();
	}
}
