/*
 * Tests the capital jobs: the account figures, recharge and withdrawal through the payment page,
 * deal records, card binding and income. capital logs in and opens CapitalActivity from the
 * drawer's avatar, then waits until the balance shows. started and next consume the next started
 * intent and assert its class, so a click on a screen pairs with exactly one of them. idle
 * advances the main looper's clock, which fires delayed work such as amount corrections and the
 * SMS countdown. drag and fund support the pull-to-refresh test by swiping and by seeding fund
 * records on the server.
 */
package com.quanotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quanotix.activity.AlterCreditActivity;
import com.quanotix.activity.BillActivity;
import com.quanotix.activity.CapitalActivity;
import com.quanotix.activity.ChooseBankActivity;
import com.quanotix.activity.DealRecordActivity;
import com.quanotix.activity.MainActivity2;
import com.quanotix.activity.ShowIncomeActivity;
import com.quanotix.activity.WithdrawRecordActivity;
import com.quanotix.lechuang.R;
import com.quanotix.manager.UIManager;
import com.quanotix.pulltorefresh.PullToRefreshListView;
import com.quanotix.trusteeship.OpenPayActivity;
import com.quanotix.trusteeship.RechargeWithdrawActivity;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/** Capital, recharge and withdraw, deal records, bank card, income. */
public class CapitalJobsTest extends AppTest {

	/** The intent of the screen the activity started last, checked for its class. */
	static Intent started(Activity from, Class<?> cls) {
		// Fails with a class-name mismatch, or throws if nothing was started.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return it;
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void idle(long ms) {
		// Moves the looper's clock forward by ms and runs every task that falls due, so delayed
		// posts fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A finger drawn down (dy > 0) or up over the view. */
	static void drag(View v, float dy) {
		// One down event, four moves in quarter steps of dy, then up at 50 ms; with dy = -400 the
		// finger ends 400 px above the middle, moving 100 px per step.
		long t = SystemClock.uptimeMillis();
		// Integer division, so an odd height rounds down.
		float y = v.getHeight() / 2;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10, y + dy * i / 4, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y + dy, 0));
		// Gives the pull animation and the load it starts 300 ms of looper time.
		idle(300);
	}

	/** Logs in and opens Capital from the drawer's avatar, its figures loaded. */
	ActivityController<CapitalActivity> capital(String name, String pwd) throws Exception {
		login(name, pwd);
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		main.findViewById(R.id.userImage).performClick();
		ActivityController<CapitalActivity> c = Robolectric.buildActivity(CapitalActivity.class, started(main, CapitalActivity.class)).setup();
		// A non-empty balance shows that the account reply has arrived.
		waitUntil(() -> text(c.get(), R.id.balanceAmount).length() > 0);
		return c;
	}

	@Test
	public void capitalShowsFundsAndLinks() throws Exception {
		// recharge tapped before the account data has come (no server): nothing opens
		login("zhangsan", "123456");
		// The server is stopped before Capital is built, so its account data never arrives.
		server.stop();
		CapitalActivity early = Robolectric.buildActivity(CapitalActivity.class).setup().get();
		early.findViewById(R.id.recharge).performClick();
		assertNull(shadowOf(early).getNextStartedActivity());
		startServer();
		CapitalActivity cap = capital("zhangsan", "123456").get();
		assertEquals("200,000.00", text(cap, R.id.balanceAmount));
		// The total is the balance plus the amount to collect: 200,000.00 + 76,658.33 =
		// 276,658.33.
		assertEquals("276,658.33", text(cap, R.id.accountAmount));
		assertEquals("76,658.33", text(cap, R.id.colleAmount));
		assertEquals("200.00元", text(cap, R.id.incomeAmount));
		cap.findViewById(R.id.deal_tv).performClick();
		started(cap, DealRecordActivity.class);
		cap.findViewById(R.id.borrow_tv).performClick();
		// The loans row opens the bill screen with tab 1.
		assertEquals(1, started(cap, BillActivity.class).getIntExtra("tab", 0));
		// the account tab leads there too
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		main.findViewById(R.id.main_tab_news).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.zijin_rl).performClick();
		started(main, CapitalActivity.class);
		// no payment account yet: recharge opens the account first
		CapitalActivity cap2 = capital("lisi", "abc123").get();
		cap2.findViewById(R.id.recharge).performClick();
		started(cap2, OpenPayActivity.class);
	}

	@Test
	public void rechargeKeepsAmountInStepAndRaisesBalance() throws Exception {
		ActivityController<CapitalActivity> c = capital("zhangsan", "123456");
		c.get().findViewById(R.id.recharge).performClick();
		RechargeWithdrawActivity rw = next(c.get(), RechargeWithdrawActivity.class);
		EditText amount = (EditText) rw.findViewById(R.id.withdraw_amount);
		SeekBar seek = (SeekBar) rw.findViewById(R.id.seek);
		waitUntil(() -> rw.findViewById(R.id.withdraw_ok).isEnabled());
		// The amount starts at 10, and increase adds 100, giving 110.
		assertEquals("10", amount.getText().toString());
		rw.findViewById(R.id.increase).performClick();
		assertEquals("110", amount.getText().toString());
		// The amount is the slider progress plus 10: progress 990 gives 1000, and typing 5000
		// moves the slider to 4990.
		seek.setProgress(990);
		assertEquals("1000", amount.getText().toString());
		amount.setText("5000");
		assertEquals(4990, seek.getProgress());
		// below the least recharge: put back to it
		amount.setText("5");
		// The correction to the minimum is delayed, so the looper is advanced 2 s.
		idle(2000);
		assertEquals("10", amount.getText().toString());
		amount.setText("5000");
		rw.findViewById(R.id.withdraw_ok).performClick();
		waitUntil(() -> shadowOf(rw).peekNextStartedActivity() != null);
		assertEquals("充值成功", payInBrowser(rw));
		// 200,000 plus the 5,000 recharged gives 205,000 on the server.
		assertEquals(205000, server.user("1").getDoubleValue("balance"), 0);
		// Pausing and resuming Capital reloads its figures from the server.
		c.pause().resume();
		waitUntil(() -> text(c.get(), R.id.balanceAmount).equals("205,000.00"));
	}

	@Test
	public void withdrawChecksLimitAndListsRecords() throws Exception {
		ActivityController<CapitalActivity> c = capital("zhangsan", "123456");
		c.get().findViewById(R.id.withdraw).performClick();
		RechargeWithdrawActivity rw = next(c.get(), RechargeWithdrawActivity.class);
		EditText amount = (EditText) rw.findViewById(R.id.withdraw_amount);
		waitUntil(() -> rw.findViewById(R.id.withdraw_ok).isEnabled());
		// the slider at its end, then more typed than may be drawn
		SeekBar seek = (SeekBar) rw.findViewById(R.id.seek);
		seek.setProgress(seek.getMax());
		// At its end the slider gives the whole 200,000 balance.
		assertEquals("200000", amount.getText().toString());
		amount.setText("300000");
		rw.findViewById(R.id.withdraw_ok).performClick();
		// The limit check runs on the screen, so the toast is there without waiting.
		assertEquals("提现金额超出可提金额，请重新输入", ShadowToast.getTextOfLatestToast());
		amount.setText("1000");
		rw.findViewById(R.id.withdraw_ok).performClick();
		waitUntil(() -> shadowOf(rw).peekNextStartedActivity() != null);
		assertEquals("提现成功", payInBrowser(rw));
		// 200,000 minus the 1,000 withdrawn gives 199,000.
		assertEquals(199000, server.user("1").getDoubleValue("balance"), 0);
		rw.findViewById(R.id.top_right_ll).performClick();
		WithdrawRecordActivity rec = next(rw, WithdrawRecordActivity.class);
		ListView list = (ListView) rec.findViewById(R.id.list);
		// Two records: the new withdrawal first, then one already on the server.
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertTrue(list.getAdapter().getItem(0).toString().contains("1,000.00元  成功"));
	}

	@Test
	public void dealRecordsByMonthRefreshAndLoadMore() throws Exception {
		CapitalActivity cap = capital("zhangsan", "123456").get();
		// 11 expense records over four months: 4, 3, 3, then 1
		JSONArray funds = server.state().getJSONArray("funds");
		// Keeps only the records of type 1; the 11 added below are of type 3.
		funds.removeIf(f -> ((JSONObject) f).getIntValue("type") != 1);
		int[] perMonth = { 4, 3, 3, 1 };
		for (int m = 0, id = 100; m < perMonth.length; m++) {
			for (int i = 0; i < perMonth[m]; i++) {
				Calendar c = Calendar.getInstance();
				c.add(Calendar.MONTH, -m);
				c.set(Calendar.DAY_OF_MONTH, 15);
				// Each record is set on the 15th of a month counted back from now and is 1 s
				// earlier than the one before, which fixes its place within the month.
				funds.add(fund(id++, 3, JSON.parseObject("{\"time\":" + (c.getTimeInMillis() - i * 1000) + "}")));
			}
		}
		cap.findViewById(R.id.deal_tv).performClick();
		DealRecordActivity deal = next(cap, DealRecordActivity.class);
		ViewPager pager = (ViewPager) deal.findViewById(R.id.pager);
		assertEquals("支出", pager.getAdapter().getPageTitle(1));
		// Gives the pager time to create its pages before they are looked up by ids 1 and 2.
		idle(600);
		PullToRefreshListView in = (PullToRefreshListView) pager.findViewById(1), out = (PullToRefreshListView) pager.findViewById(2);
		ListView inList = in.getRefreshableView(), outList = out.getRefreshableView();
		// a month header, then the recharge; 10 expense records under 3 month headers
		waitUntil(() -> inList.getCount() == 2 && outList.getCount() == 13);
		assertTrue(((TextView) ((ViewGroup) inList.getAdapter().getView(0, null, inList)).getChildAt(0)).getText().toString()
				.matches("\\d{4}年\\d{1,2}月"));
		TextView row = (TextView) inList.getAdapter().getView(1, null, inList).findViewById(R.id.funds_number);
		assertEquals("+281,000.00元", row.getText().toString());
		// pulled up at the end: the 11th record, and a header where the month changes
		outList.setSelection(outList.getCount() - 1);
		idle(100);
		drag(out, -400);
		// The 11th record falls in a new month, so it adds a header and a row: 15.
		waitUntil(() -> outList.getCount() == 15);
		// pulled down: page 1 again, with what came in since
		funds.add(fund(200, 4, JSON.parseObject("{\"time\":" + System.currentTimeMillis() + "}")));
		// Pulls the first list down so it reloads page 1 from the server.
		drag(in, 400);
		waitUntil(() -> inList.getCount() > 2);
	}

	static JSONObject fund(int id, int type, Object time) {
		// A record for user "1" with amount 100 and the given time object.
		JSONObject f = new JSONObject();
		f.put("id", id);
		f.put("user_id", "1");
		f.put("name", "记录" + id);
		f.put("type", type);
		f.put("amount", 100);
		f.put("time", time);
		return f;
	}

	@Test
	public void bindCardWithSmsCode() throws Exception {
		// With this flag set for the user, withdraw leads to card binding instead of account
		// opening.
		server.user("2").put("isIPS", true);
		CapitalActivity cap = capital("lisi", "abc123").get();
		cap.findViewById(R.id.withdraw).performClick();
		AlterCreditActivity ac = next(cap, AlterCreditActivity.class);
		// The bank field gets its click listener only once the screen's data has loaded.
		waitUntil(() -> ac.findViewById(R.id.bankName).hasOnClickListeners());
		ac.findViewById(R.id.getCode).performClick();
		assertEquals("请填写持卡人", ShadowToast.getTextOfLatestToast());
		((EditText) ac.findViewById(R.id.cardOwner)).setText("Li Si");
		((EditText) ac.findViewById(R.id.cardNo)).setText("6222000011112222");
		((EditText) ac.findViewById(R.id.bankSite)).setText("南山支行");
		ac.findViewById(R.id.bankName).performClick();
		ChooseBankActivity cb = next(ac, ChooseBankActivity.class);
		ListView banks = (ListView) cb.findViewById(R.id.list);
		banks.performItemClick(null, 2, 2);
		// Robolectric does not pass results between activities, so the bank list's result is
		// forwarded by hand.
		shadowOf(ac).receiveResult(shadowOf(ac).getNextStartedActivityForResult().intent, shadowOf(cb).getResultCode(), shadowOf(cb).getResultIntent());
		assertEquals("中国建设银行", text(ac, R.id.bankName));
		ac.findViewById(R.id.location).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		WheelView pro = (WheelView) d.findViewById(R.id.province), city = (WheelView) d.findViewById(R.id.city);
		// The city wheel starts with the cities of the first province; there are two.
		assertEquals(2, city.getViewAdapter().getItemsCount());
		pro.setCurrentItem(2);
		// Province 2 and city 1 make the location asserted next, which is stored on the server as
		// city 5.
		city.setCurrentItem(1);
		d.findViewById(R.id.sure).performClick();
		assertEquals("浙江省-杭州市", text(ac, R.id.location));
		ac.findViewById(R.id.getCode).performClick();
		// The owner is set but not in Chinese, so the SMS request is refused on the screen.
		assertEquals("持卡人必须是中文", ShadowToast.getTextOfLatestToast());
		((EditText) ac.findViewById(R.id.cardOwner)).setText("李四");
		ac.findViewById(R.id.getCode).performClick();
		waitUntil(() -> "短信验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		idle(1000);
		assertFalse(ac.findViewById(R.id.getCode).isEnabled());
		// One second after sending, the countdown reads 58 or 59 seconds and the button stays
		// disabled.
		assertTrue(text(ac, R.id.getCode).matches("5[89]秒后重新获取"));
		// After 60 s more, the countdown has ended and the button is enabled again.
		idle(60000);
		assertTrue(ac.findViewById(R.id.getCode).isEnabled());
		assertEquals("获取验证码", text(ac, R.id.getCode));
		ac.findViewById(R.id.edit_credit_ok).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		((EditText) ac.findViewById(R.id.smsCode)).setText("000000".equals(server.lastSmsCode("13800000002")) ? "111111" : "000000");
		ac.findViewById(R.id.edit_credit_ok).performClick();
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) ac.findViewById(R.id.smsCode)).setText(server.lastSmsCode("13800000002"));
		ac.findViewById(R.id.edit_credit_ok).performClick();
		waitUntil(() -> ac.isFinishing());
		JSONObject u = server.user("2");
		assertTrue(u.getBooleanValue("isBindCard"));
		assertEquals("中国建设银行", u.getJSONObject("card").getString("bankName"));
		// The location picked on the wheels is stored as city 5.
		assertEquals(5, u.getJSONObject("card").getIntValue("city"));
	}

	@Test
	public void incomeShowsSumAndToCollect() throws Exception {
		CapitalActivity cap = capital("zhangsan", "123456").get();
		cap.findViewById(R.id.incomeAmount).performClick();
		ShowIncomeActivity inc = next(cap, ShowIncomeActivity.class);
		waitUntil(() -> text(inc, R.id.page_tv).contains("待收"));
		// Cumulative income and the amount to collect come on two lines, with the same figures as
		// Capital.
		assertEquals("累计收益：200.00元\n待收金额：76,658.33元", text(inc, R.id.page_tv));
	}

	@Test
	public void rechargeScreenSendsToCardBindingOrAccountOpening() throws Exception {
		// -320: no card; its dialog binds one through the trusteeship (OPT 172)
		server.user("2").put("isIPS", true);
		CapitalActivity cap = capital("lisi", "abc123").get();
		// swith2Withdraw and switch2Recharge are called as UIManager spells them.
		UIManager.swith2Withdraw(cap);
		RechargeWithdrawActivity rw = next(cap, RechargeWithdrawActivity.class);
		// Waits until the common dialog is showing with its message view, which comes after the
		// server reply.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_msg) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("您还未绑定银行卡，是否现在绑定？", ((TextView) d.findViewById(R.id.dialog_common_msg)).getText().toString());
		d.findViewById(R.id.dialog_common_ok).performClick();
		waitUntil(() -> shadowOf(rw).peekNextStartedActivity() != null);
		assertEquals("绑定银行卡成功", payInBrowser(rw));
		assertTrue(server.user("2").getBooleanValue("isBindCard"));
		// -31: no payment account; its dialog opens one
		server.user("2").put("isIPS", false);
		UIManager.switch2Recharge(cap);
		RechargeWithdrawActivity rw2 = next(cap, RechargeWithdrawActivity.class);
		// Must be a new dialog, not the card-binding one just confirmed.
		waitUntil(() -> ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_ok) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_ok).performClick();
		started(rw2, OpenPayActivity.class);
	}

	@Test
	public void amountEntryRules() throws Exception {
		CapitalActivity cap = capital("zhangsan", "123456").get();
		// more than the most one may recharge is taken back to it
		UIManager.switch2Recharge(cap);
		RechargeWithdrawActivity rw = next(cap, RechargeWithdrawActivity.class);
		EditText amount = (EditText) rw.findViewById(R.id.withdraw_amount);
		waitUntil(() -> rw.findViewById(R.id.withdraw_ok).isEnabled());
		amount.setText("600000");
		// An amount above 500,000 is cut back after a delay, which 400 ms covers; decrease then
		// takes 100 off.
		idle(400);
		assertEquals("500000", amount.getText().toString());
		rw.findViewById(R.id.decrease).performClick();
		assertEquals("499900", amount.getText().toString());
		// an empty withdrawal is asked for
		UIManager.swith2Withdraw(cap);
		RechargeWithdrawActivity wd = next(cap, RechargeWithdrawActivity.class);
		EditText amount2 = (EditText) wd.findViewById(R.id.withdraw_amount);
		waitUntil(() -> wd.findViewById(R.id.withdraw_ok).isEnabled());
		// An empty amount is caught on the screen before any request.
		amount2.setText("");
		wd.findViewById(R.id.withdraw_ok).performClick();
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
	}
}
