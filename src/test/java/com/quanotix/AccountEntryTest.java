/*
 * Robolectric tests that drive the app's entry screens against a stub server. They cover the home
 * tab's bids and ads, refresh and retry, the start-up version check, login, registration with an
 * SMS code, opening the payment account, the tab gates and password change. Tests change the
 * server's JSON state in place to change its replies, and use waitUntil to wait for the
 * asynchronous loads. The helpers below start the main screen, type into fields, read the
 * logged-in user and open whatever screen an activity started last.
 */
package com.quanotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quanotix.activity.AccountSecurityActivity;
import com.quanotix.activity.AlterloginpwActivity;
import com.quanotix.activity.HomeWebActivity;
import com.quanotix.activity.LoginActivity;
import com.quanotix.activity.MainActivity2;
import com.quanotix.activity.ProjectDetailsActivity;
import com.quanotix.activity.RegisterActivity;
import com.quanotix.activity.TenderBidSeekActivity;
import com.quanotix.entity.User;
import com.quanotix.lechuang.R;
import com.quanotix.pagerindicator.AutoLoopViewPager;
import com.quanotix.pulltorefresh.PullToRefreshScrollView;
import com.quanotix.stub.StubServer;
import com.quanotix.trusteeship.OpenPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

/** The entry jobs: the home tab, the update check, log in, register, the payment account, the tab gates, log out. */
public class AccountEntryTest extends AppTest {

	/**
	 * Kept so tests can pause, resume or recreate the same main screen after startMain.
	 */
	private ActivityController<MainActivity2> main;

	@Test
	public void homeTabShowsServerBidsAndAds() throws Exception {
		MainActivity2 act = startMain();
		TextView featured = (TextView) act.findViewById(R.id.rate_desc_tv);
		ListView bids = (ListView) act.findViewById(R.id.home_invest_lv);
		AutoLoopViewPager ads = (AutoLoopViewPager) act.findViewById(R.id.autoLoop);
		// The initial data shows its first bid in the featured ring and three more in the list,
		// hence the count of 3.
		assertEquals("新手专享01期", featured.getText().toString());
		assertEquals(3, bids.getAdapter().getCount());
		assertEquals(2, ads.getAdapter().getCount());

		// pull down: the server's changed state shows
		server.state().getJSONArray("bids").getJSONObject(0).put("title", "新手专享05期");
		PullToRefreshScrollView pull = (PullToRefreshScrollView) act.findViewById(R.id.home_container);
		pull(pull);
		waitUntil(() -> "新手专享05期".equals(featured.getText().toString()));

		// a rate that can't be read fails the pull; the next pull loads again, and with one bid
		// left the list under the ring is empty
		View box = act.findViewById(R.id.loadStatusBox);
		// A non-numeric apr makes the next refresh fail, which shows the load status box.
		server.state().getJSONArray("bids").getJSONObject(0).put("apr", "待定");
		pull(pull);
		waitUntil(() -> box.getVisibility() == View.VISIBLE);
		server.state().getJSONArray("bids").getJSONObject(0).put("apr", "12.00");
		// Removing bids 1 to 3 leaves only the featured bid, so the list below it becomes empty.
		server.state().getJSONArray("bids").subList(1, 4).clear();
		pull(pull);
		waitUntil(() -> bids.getAdapter().getCount() == 0);

		// a failed load, then the retry tap
		String root = RuntimeEnvironment.getApplication().getString(R.string.server_root);
		// The server is restarted on the port of server_root so the app's address still works; it
		// comes back with its initial data, hence the original title after the retry.
		server.stop();
		pull(pull);
		waitUntil(() -> box.getVisibility() == View.VISIBLE);
		server = StubServer.start(URI.create(root).getPort());
		// The tap reaches LoadStatusBox's own listener, which reloads because the error text is
		// showing and no load is running.
		box.performClick();
		waitUntil(() -> box.getVisibility() == View.GONE && "新手专享01期".equals(featured.getText().toString()));

		// logged out, a bid tap asks for login; logged in, it opens the bid
		bids.performItemClick(null, 0, 0);
		assertEquals(LoginActivity.class.getName(), next(act).getComponent().getClassName());
		login("zhangsan", "123456");
		// progress_ly opens the featured bid, borrowId 1, with its title.
		act.findViewById(R.id.progress_ly).performClick();
		Intent it = next(act);
		assertEquals(TenderBidSeekActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("1", it.getStringExtra("borrowId"));
		assertEquals("新手专享01期", it.getStringExtra("title"));
		// A list row opens the project details rather than the bid screen.
		bids.performItemClick(null, 2, 2);
		it = next(act);
		assertEquals(ProjectDetailsActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("3", it.getStringExtra("borrowId"));

		// the first ad links to its page
		View page = null;
		// The page whose left edge equals the pager's scroll position is the one on screen; the
		// loop keeps the last such child.
		for (int i = 0; i < ads.getChildCount(); i++) {
			if (ads.getChildAt(i).getLeft() == ads.getScrollX()) {
				page = ads.getChildAt(i);
			}
		}
		page.performClick();
		it = next(act);
		assertEquals(HomeWebActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(root + "/page/77", it.getStringExtra("url"));
		// Building the web activity with that intent checks that it starts without error.
		Robolectric.buildActivity(HomeWebActivity.class, it).setup();

		// turned: the screen is made anew around its restored tabs
		main.recreate();
		// After recreate, the new activity must load the home data itself before the featured
		// title shows again.
		TextView again = (TextView) main.get().findViewById(R.id.rate_desc_tv);
		waitUntil(() -> "新手专享01期".equals(again.getText().toString()));
	}

	@Test
	public void updateCheckAtStart() throws Exception {
		startMain();
		// When the server's version is not newer, the check only shows a toast and no dialog.
		waitUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowDialog.getLatestDialog());

		// a newer version on the server: the start offers the download
		server.state().getJSONObject("version").put("code", 2);
		// Cleared so the final null check sees only toasts from this second start.
		ShadowToast.reset();
		main = Robolectric.buildActivity(MainActivity2.class).setup();
		// Code 2 is above the installed version, so this start brings up the update dialog.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.txt_update_msg),
				((TextView) d.findViewById(R.id.dialog_common_msg)).getText().toString());
		d.findViewById(R.id.dialog_common_ok).performClick();
		DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
		// Confirming hands one download request to the system DownloadManager.
		assertEquals(1, shadowOf(dm).getRequestCount());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginRefusesThenShowsTheUser() throws Exception {
		MainActivity2 act = startMain();
		// While logged out, the news tab leaves the home tab checked and starts LoginActivity.
		act.findViewById(R.id.main_tab_news).performClick();
		assertEquals(R.id.main_tab_home, ((RadioGroup) act.findViewById(R.id.main_tab_group)).getCheckedRadioButtonId());
		LoginActivity login = (LoginActivity) open(act);
		EditText name = (EditText) login.findViewById(R.id.login_name);
		EditText pwd = (EditText) login.findViewById(R.id.login_pwd);
		// Each empty field is refused locally with a toast before any request is sent.
		login.findViewById(R.id.login_bt).performClick();
		assertEquals("请输入用户名或手机号", ShadowToast.getTextOfLatestToast());
		name.setText("13800000001");
		login.findViewById(R.id.login_bt).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		pwd.setText("654321");
		login.findViewById(R.id.login_bt).performClick();
		// The server refuses the wrong password, so the toast arrives asynchronously.
		waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(user().isLogged());

		pwd.setText("123456");
		login.findViewById(R.id.login_bt).performClick();
		waitUntil(() -> user().isLogged());
		// A successful login finishes the login screen and fills the user from the server's reply.
		assertTrue(login.isFinishing());
		assertEquals("1", user().getId());
		assertEquals("zhangsan", user().getUsername());
		assertEquals("/img/head1.png", user().getHeadImg());
		assertTrue(user().isIPS());

		// back on the main screen: the drawer (its icon is on the borrow tab) and the account tab show the user
		main.pause().resume();
		// The pause and resume just before this let the main screen's onResume pick up the new
		// login.
		act.findViewById(R.id.main_tab_borrow).performClick();
		act.findViewById(R.id.top_left_icon).performClick();
		// The icon opens the drawer in place, so no activity is started.
		assertNull(next(act));
		assertEquals(View.VISIBLE, act.findViewById(R.id.nav_content).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.nav_unlogin).getVisibility());
		assertTrue(((TextView) act.findViewById(R.id.userName)).getText().toString().endsWith("! zhangsan"));
		act.findViewById(R.id.main_tab_news).performClick();
		waitUntil(() -> ((TextView) act.findViewById(R.id.userName_tv)).getText().toString().endsWith("zhangsan"));
	}

	@Test
	public void registerOpenAccountAndReachEveryTab() throws Exception {
		MainActivity2 act = startMain();
		act.findViewById(R.id.main_tab_invest).performClick();
		LoginActivity login = (LoginActivity) open(act);
		login.findViewById(R.id.login_to_register).performClick();
		RegisterActivity reg = (RegisterActivity) open(login);
		type(reg, R.id.reg_name, "xiaoming");
		type(reg, R.id.reg_phone, "13900000009");
		reg.findViewById(R.id.reg_getcode).performClick();
		// The typed code is the one the stub server issued for this number.
		smsCode("13900000009");
		type(reg, R.id.reg_code, server.lastSmsCode("13900000009"));
		type(reg, R.id.reg_pwd, "654321");
		reg.findViewById(R.id.reg_bt).performClick();
		waitUntil(() -> shadowOf(reg).peekNextStartedActivity() != null);
		login = (LoginActivity) open(reg);
		assertEquals("xiaoming", ((EditText) login.findViewById(R.id.login_name)).getText().toString());
		type(login, R.id.login_pwd, "654321");
		login.findViewById(R.id.login_bt).performClick();
		waitUntil(() -> user().isLogged());
		// A newly registered user has no payment account yet.
		assertFalse(user().isIPS());

		// no payment account: a bid and a tab both lead to opening it
		main.pause().resume();
		((ListView) act.findViewById(R.id.home_invest_lv)).performItemClick(null, 0, 0);
		assertEquals(OpenPayActivity.class.getName(), next(act).getComponent().getClassName());
		act.findViewById(R.id.main_tab_invest).performClick();
		// The gated tab is not checked; home stays selected while OpenPayActivity opens.
		assertEquals(R.id.main_tab_home, ((RadioGroup) act.findViewById(R.id.main_tab_group)).getCheckedRadioButtonId());
		OpenPayActivity pay = (OpenPayActivity) open(act);
		type(pay, R.id.realName, "王小明");
		type(pay, R.id.idNo, "110101199505050011");
		pay.findViewById(R.id.open_pay_bt).performClick();
		waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
		// peek leaves the started intent queued, unlike next().
		assertEquals("开户", shadowOf(pay).peekNextStartedActivity().getStringExtra("type"));
		assertEquals("开户成功", payInBrowser(pay));
		// The user becomes a payment-account holder with the real name typed above.
		waitUntil(() -> user().isIPS());
		assertEquals("王小明", user().getRealName());

		main.pause().resume();
		int[] tabs = { R.id.main_tab_invest, R.id.main_tab_borrow, R.id.main_tab_transfer, R.id.main_tab_news };
		for (int i = 0; i < tabs.length; i++) {
			act.findViewById(tabs[i]).performClick();
			// Fragment tags run from "1" to "4" in tab order.
			final String tag = String.valueOf(i + 1);
			waitUntil(() -> act.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
			assertEquals(tabs[i], ((RadioGroup) act.findViewById(R.id.main_tab_group)).getCheckedRadioButtonId());
		}
		// No tab started an activity, so none of the gates fired.
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void logoutAfterPasswordChange() throws Exception {
		// The user logs in before the main screen starts, so its first load already sees the user.
		login("zhangsan", "123456");
		MainActivity2 act = startMain();
		act.findViewById(R.id.main_tab_news).performClick();
		waitUntil(() -> act.getSupportFragmentManager().findFragmentByTag("4").isVisible());
		act.findViewById(R.id.set_rl).performClick();
		AccountSecurityActivity sec = (AccountSecurityActivity) open(act);
		((ListView) sec.findViewById(R.id.list)).performItemClick(null, 0, 0);
		AlterloginpwActivity alter = (AlterloginpwActivity) open(sec);
		EditText phone = (EditText) alter.findViewById(R.id.phone);
		// The phone field is filled asynchronously from the user's data.
		waitUntil(() -> "13800000001".equals(phone.getText().toString()));
		alter.findViewById(R.id.getcode).performClick();
		smsCode("13800000001");
		type(alter, R.id.code, server.lastSmsCode("13800000001"));
		type(alter, R.id.old_pw, "123456");
		type(alter, R.id.new_pw, "1234567");
		type(alter, R.id.new_pw_re, "1234567");
		alter.findViewById(R.id.bn_ok).performClick();
		// A changed password logs the user out and sends them to LoginActivity.
		waitUntil(() -> !user().isLogged());
		assertEquals("登录密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(alter.isFinishing());
		assertEquals(LoginActivity.class.getName(), next(alter).getComponent().getClassName());

		// the main screen is logged out again; only the new password logs in
		main.pause().resume();
		assertEquals(View.VISIBLE, act.findViewById(R.id.nav_unlogin).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.nav_content).getVisibility());
		login("zhangsan", "1234567");
	}

	@Test
	public void registerAndOpenAccountRefusals() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		reg.findViewById(R.id.reg_bt).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.reg_name, "lisi");
		type(reg, R.id.reg_phone, "13900000009");
		// The server checks the name before the code: the taken name lisi is refused first, and
		// the free name xiaoming then fails on a code that was never requested.
		type(reg, R.id.reg_code, "000000");
		type(reg, R.id.reg_pwd, "654321");
		reg.findViewById(R.id.reg_bt).performClick();
		waitUntil(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		type(reg, R.id.reg_name, "xiaoming");
		reg.findViewById(R.id.reg_bt).performClick();
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// Neither attempt added a user or opened a screen.
		assertEquals(4, server.state().getJSONArray("users").size());
		assertNull(next(reg));

		login("lisi", "abc123");
		OpenPayActivity pay = Robolectric.buildActivity(OpenPayActivity.class).setup().get();
		type(pay, R.id.realName, "李四");
		// A four-digit id passes the local empty check and is then refused by the server.
		type(pay, R.id.idNo, "1234");
		pay.findViewById(R.id.open_pay_bt).performClick();
		waitUntil(() -> "身份证号码格式错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(next(pay));
		// User "2" on the server still has no payment account.
		assertFalse(server.user("2").getBooleanValue("isIPS"));
	}

	private MainActivity2 startMain() throws Exception {
		main = Robolectric.buildActivity(MainActivity2.class).setup();
		final ListView bids = (ListView) main.get().findViewById(R.id.home_invest_lv);
		// Waits for the first server load, since setup returns before the bids arrive.
		waitUntil(() -> bids.getAdapter() != null && bids.getAdapter().getCount() > 0);
		return main.get();
	}

	private static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	private static User user() {
		return BaseApplication.getInstance().getUser_2();
	}

	/**
	 * Consumes the intent, so each started activity is returned only once.
	 */
	private static Intent next(Activity act) {
		return shadowOf(act).getNextStartedActivity();
	}

	/** Opens the screen that act started last, with its intent. */
	@SuppressWarnings("unchecked")
	private static Activity open(Activity act) throws Exception {
		Intent it = next(act);
		// setup runs create, start and resume with the started intent.
		return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(it.getComponent().getClassName()), it).setup().get();
	}

	/** A finger pulls the page down and lets go. */
	private static void pull(View v) {
		// All events share one timestamp; the two moves carry the finger from y 10 to 1200 before
		// it is released.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 1200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1200, 0));
	}
}
