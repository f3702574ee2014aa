/*
 * Drives the promotion, More/about/toolkit and debt-transfer screens end to end under Robolectric,
 * against the test server held by AppTest. Most tests enter through drawerRow, which logs in and
 * taps a row of MainActivity2's drawer. Each started Intent is then followed with next, which
 * asserts the target class and builds that activity from the same Intent so its extras arrive.
 * Server state (users, invests, offers, pages) is edited before a screen opens and read back after
 * an action to prove the server-side effect. Loads that finish later are awaited with waitUntil
 * rather than assumed done after setup.
 */
package com.quanotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quanotix.activity.*;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.PromoteMember;
import com.quanotix.lechuang.R;
import com.quanotix.fragment.ScreenFragment;
import com.quanotix.pulltorefresh.PullToRefreshExListView;
import com.quanotix.pulltorefresh.PullToRefreshListView;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Promote and share; More, the about pages and the toolkit; debt transfer. */
public class PromoteTransferJobsTest extends AppTest {

	/** Opens what the activity started last, as Android would. */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the recorded Intent from the queue, so each start can be
		// followed only once; a second next on the same activity reads the start after it.
		Intent it = shadowOf(from).getNextStartedActivity();
		// Checking the class before building makes a wrong row fail with both class names, rather
		// than running setup on an unexpected screen.
		assertEquals(cls.getName(), it.getComponent().getClassName());
		// setup runs the activity through create, start, resume and visible, so its views exist
		// and its onCreate requests are already sent when this returns.
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/**
	 * Casts without a check, so the id must name a TextView (or subclass) in this activity's
	 * current layout.
	 */
	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** Logs in and opens the drawer's row (MainActivity2's CLASSES order). */
	private static Activity drawerRow(int row) throws Exception {
		// The main screen is built after login, so it is created with a logged-in user.
		login("zhangsan", "123456");
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		ListView nav = (ListView) main.findViewById(R.id.bnList);
		// Position and id are passed as the same number, with a null view; row 4 opens
		// PromoteActivity and row 3 CreditorActivity in the tests below.
		nav.performItemClick(null, row, row);
		// Returns the main screen, not the started one; callers pass it to next to open the row's
		// screen.
		return main;
	}

	/**
	 * Covers the four promotion rows: the QR image, the SMS invite text, the share flow and its
	 * toast, then the member and income screens.
	 */
	@Test
	public void promoteShowsQrInvitesBySmsAndShares() throws Exception {
		PromoteActivity act = next(drawerRow(4), PromoteActivity.class);
		ListView rows = (ListView) act.findViewById(R.id.listView);
		// Four rows, used below by position: 0 members, 1 income, 2 SMS invite, 3 share.
		assertEquals(4, rows.getAdapter().getCount());
		// the QR image is the server's (a 16 px PNG stands in), not the 120x80 placeholder
		ImageView qr = (ImageView) act.findViewById(R.id.btn_user_head);
		// A width of 16 tells the loaded server image apart from the 120x80 placeholder, which is
		// also a BitmapDrawable, so checking the type alone would pass too early.
		waitUntil(() -> qr.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 16);
		// the SMS invite carries the slogan and the registration link with recommendName
		rows.performItemClick(null, 2, 2);
		// The SMS intent has no component; it is recognised by its MIME type.
		Intent sms = shadowOf(act).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The body is the slogan, then DataHandler.DOMAIN and the registration path with the
		// logged-in username as recommendName, joined with no separator.
		assertEquals("示例平台，透明真诚的互联网金融服务" + DataHandler.DOMAIN + "/reg?recommendName=zhangsan",
				sms.getStringExtra("sms_body"));
		// share: the dialog, then the platform; the stand-in reports the outcome as the code's toast
		rows.performItemClick(null, 3, 3);
		// The share dialog's first platform button starts a chooser whose wrapped Intent, in
		// EXTRA_INTENT, carries the text with the registration link.
		ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
				.contains("/reg?recommendName=zhangsan"));
		// Idling the main looper runs the posted share result, so its toast exists before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
		// Rows 0 and 1 open the member list and the income screen; next only asserts their
		// classes.
		rows.performItemClick(null, 0, 0);
		next(act, PromoteMemberActivity.class);
		rows.performItemClick(null, 1, 1);
		next(act, PromoteIncomeActivity.class);
	}

	/**
	 * Three earlier referrals, xiaoming and eight clones make 12, so page one holds 10 and page
	 * two 2; xiaoming sits at index 3, after the three who were referred first.
	 */
	@Test
	public void promotedMembersArePagedAndRefreshed() throws Exception {
		// a new user registers with zhangsan as recommender (the drawer's register, logged out)
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		// Logged out, the main screen's register button opens RegisterActivity.
		main.findViewById(R.id.register).performClick();
		RegisterActivity reg = next(main, RegisterActivity.class);
		((EditText) reg.findViewById(R.id.reg_name)).setText("xiaoming");
		((EditText) reg.findViewById(R.id.reg_phone)).setText("13900000009");
		// The code typed below is read back from the server for this phone, so the request must be
		// sent before it is read.
		reg.findViewById(R.id.reg_getcode).performClick();
		smsCode("13900000009");
		((EditText) reg.findViewById(R.id.reg_code)).setText(server.lastSmsCode("13900000009"));
		((EditText) reg.findViewById(R.id.reg_pwd)).setText("123456");
		((EditText) reg.findViewById(R.id.reg_recommend)).setText("zhangsan");
		reg.findViewById(R.id.reg_bt).performClick();
		// The register screen finishes on success; waiting for it ensures xiaoming exists before
		// the clones are added.
		waitUntil(() -> reg.isFinishing());
		// eight more referred users: 12 in all, a page holds 10
		for (int i = 0; i < 8; i++) {
			// Each clone copies user 2, already a referral, so it has the same recommender; a new
			// id and username keep the twelve rows distinct.
			JSONObject u = (JSONObject) server.user("2").clone();
			u.put("id", "m" + i);
			u.put("username", "m" + i);
			// Added straight to server state, so no form or SMS step is needed for them.
			server.state().getJSONArray("users").add(u);
		}
		// Opened after the users are added, so the first member request already sees all twelve.
		ListView rows = (ListView) next(drawerRow(4), PromoteActivity.class).findViewById(R.id.listView);
		rows.performItemClick(null, 0, 0);
		// rows.getContext() is the PromoteActivity, whose last start is the member screen.
		PromoteMemberActivity act = next((Activity) rows.getContext(), PromoteMemberActivity.class);
		PullToRefreshExListView pull = (PullToRefreshExListView) act.findViewById(R.id.member_list);
		ListView list = pull.getRefreshableView();
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		assertEquals("xiaoming", ((PromoteMember) list.getAdapter().getItem(3)).getName());
		// a pull-up while offline asks for the same page the next time
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the pull-up must not advance the page, so the next pull-up still
		// asks for page two and adds exactly 2 rows, giving 12; advancing anyway would ask for an
		// empty page three and stop at 10.
		shadowOf(cm).setActiveNetworkInfo(null);
		act.onPullUpToRefresh(pull);
		// The saved NetworkInfo is restored so the second pull-up goes out.
		shadowOf(cm).setActiveNetworkInfo(online);
		act.onPullUpToRefresh(pull);
		waitUntil(() -> list.getAdapter().getCount() == 12);
		// A pull-down refresh goes back to page one and replaces the rows, so the count falls from
		// 12 to 10 rather than staying 12.
		pull.doPullRefreshing(false, 0);
		waitUntil(() -> list.getAdapter().getCount() == 10);
		// a user who referred nobody is told so
		BaseApplication.getInstance().clearUserInfo();
		login("lisi", "abc123");
		PromoteMemberActivity none = Robolectric.buildActivity(PromoteMemberActivity.class).setup().get();
		waitUntil(() -> "暂无内容".equals(appMsg(none)));
	}

	/**
	 * The opening figures count all three referrals; stepping to a month counts only those
	 * registered in it.
	 */
	@Test
	public void promotionIncomeTotalsAndMonthSteps() throws Exception {
		// lisi and zhaoliu were referred this month, wangwu ten months ago
		JSONObject now = JSONObject.parseObject("{time:" + System.currentTimeMillis() + "}");
		// regTime is an object whose time field is epoch milliseconds; setting it to now puts
		// users 2 and 4 in the current month, while wangwu keeps an older date.
		server.user("2").put("regTime", now);
		server.user("4").put("regTime", now);
		ListView rows = (ListView) next(drawerRow(4), PromoteActivity.class).findViewById(R.id.listView);
		rows.performItemClick(null, 1, 1);
		PromoteIncomeActivity act = next((Activity) rows.getContext(), PromoteIncomeActivity.class);
		TextView total = (TextView) act.findViewById(R.id.promote_spread_user_account);
		// Three referrals in all: two effective and one invalid.
		waitUntil(() -> "3".equals(total.getText().toString()));
		// lisi has no payment account; zhaoliu's 170000 invested earns 0.5%
		assertEquals("2", text(act, R.id.promote_effective_user_account));
		assertEquals("1", text(act, R.id.promote_invalid_user_account));
		// 170000 × 0.5% = 850, shown with two decimals and no currency sign in the all-time view.
		assertEquals("850.00", text(act, R.id.promote_cps_reward));
		// no month after the current one: the step forward stays there and turns itself off
		Button prev = (Button) act.findViewById(R.id.promote_sta_prev_mouth), next = (Button) act.findViewById(R.id.promote_sta_next_mouth);
		Calendar c = Calendar.getInstance();
		// Stepping forward from the opening view lands on the current month and disables the
		// button, since no later month exists.
		next.performClick();
		assertFalse(next.isEnabled());
		assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月", text(act, R.id.promote_sta_date));
		// Only lisi and zhaoliu fall in this month: 2 referred, zhaoliu effective, lisi invalid.
		assertEquals("2", total.getText().toString());
		assertEquals("1", text(act, R.id.promote_effective_user_account));
		assertEquals("1", text(act, R.id.promote_invalid_user_account));
		// The month view puts ￥ before the reward, unlike the opening view; zhaoliu is the only
		// one earning, so it is still 850.00.
		assertEquals("￥850.00", text(act, R.id.promote_cps_reward));
		// a month back: its label, and no one referred then shows zeros
		prev.performClick();
		// Calendar.add also moves the year back in January, so the expected label stays right
		// across a year change.
		c.add(Calendar.MONTH, -1);
		assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月", text(act, R.id.promote_sta_date));
		// After a step back a later month exists again, so the forward button is enabled.
		assertTrue(next.isEnabled());
		assertEquals("0", total.getText().toString());
		// The income button leads to the member list.
		act.findViewById(R.id.btn_income).performClick();
		next(act, PromoteMemberActivity.class);
	}

	@Test
	public void moreOpensTheAboutPagesAndTheToolkit() throws Exception {
		// The page stored under key 78 gets a heading and the same relative image twice, so the
		// rewrite can be counted per src.
		server.state().getJSONObject("pages").put("78", "<h3>管理团队</h3><img src=\"/img/a.png\" /><img src=\"/img/a.png\" />");
		// drawerRow(0) is used for the login and the main screen; the about button is on the main
		// screen itself.
		MainActivity2 main = (MainActivity2) drawerRow(0);
		main.findViewById(R.id.about).performClick();
		MoreActivity more = next(main, MoreActivity.class);
		// the account tab's 更多 leads there too
		((RadioButton) main.findViewById(R.id.main_tab_news)).setChecked(true);
		// Idling lets the tab switch finish, so the account tab's more_rl row is shown and
		// clickable.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.more_rl).performClick();
		// This second start is only checked for its class; the loop below uses the first
		// MoreActivity.
		next(main, MoreActivity.class);
		ListView list = (ListView) more.findViewById(R.id.list);
		String[] pages = { "公司简介", "管理团队", "专家顾问" };
		Class<?>[] screens = { ProtocalActivity.class, ManagerTeamActivity.class, ProfessorActivity.class };
		// Screens and WebView ids are paired with pages by index, since each screen keeps its
		// WebView under its own id.
		int[] views = { R.id.mWebview, R.id.manger_team_webView, R.id.professor_webView };
		for (int i = 0; i < 3; i++) {
			list.performItemClick(null, i, i);
			Activity page = next(more, (Class<? extends Activity>) screens[i]);
			ShadowWebView web = shadowOf((WebView) page.findViewById(views[i]));
			waitUntil(() -> web.getLastLoadDataWithBaseURL() != null);
			// Loading with DOMAIN as the base URL lets relative links in the page resolve against
			// the server.
			assertEquals(DataHandler.DOMAIN, web.getLastLoadDataWithBaseURL().baseUrl);
			assertTrue(web.getLastLoadDataWithBaseURL().data.contains(pages[i]));
			// split gives one more piece than there are matches, so length - 1 counts rewritten
			// src attributes; 2 means each image got the domain once, while a doubled prefix would
			// not match the pattern.
			if (i == 1) {
				// its images, the same one twice, take the server's address once
				assertEquals(2, web.getLastLoadDataWithBaseURL().data.split("src=\"" + DataHandler.DOMAIN + "/img/a.png\"").length - 1);
			}
			// Calling the WebViewClient directly acts as a tapped link; the URL then loads in the
			// same WebView instead of starting another screen.
			if (i == 0) {
				// a link in the company page opens in the page's own WebView
				web.getWebViewClient().shouldOverrideUrlLoading((WebView) page.findViewById(views[i]), DataHandler.DOMAIN + "/page/78");
				assertEquals(DataHandler.DOMAIN + "/page/78", web.getLastLoadedUrl());
			}
		}
		// Row 3 is the toolkit.
		list.performItemClick(null, 3, 3);
		next(more, ToolkitActivity.class);
	}

	@Test
	public void toolkitOpensEachCalculator() throws Exception {
		// Built without logging in; the toolkit and its calculators open anyway.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		((ListView) more.findViewById(R.id.list)).performItemClick(null, 3, 3);
		ToolkitActivity kit = next(more, ToolkitActivity.class);
		// Buttons and calculator classes are paired by index.
		int[] buttons = { R.id.tv_xinyong_calc, R.id.tv_huankuang_calc, R.id.tv_jinzhi_calc, R.id.tv_rate_calc };
		Class<?>[] calcs = { CalcXinYongActivity.class, CalcHuanKuangActivity.class, CalcJinZhiActivity.class, CalcRateActivity.class };
		for (int i = 0; i < 4; i++) {
			kit.findViewById(buttons[i]).performClick();
			Activity calc = next(kit, (Class<? extends Activity>) calcs[i]);
			// Index 1 is the repayment calculator, which needs amount, rate and term; the others
			// are given only calc_edit1.
			if (i == 1) {
				// the repayment calculator asks for what is missing, then computes
				calc.findViewById(R.id.calc_bn).performClick();
				// With all three fields empty the button shows the prompt and computes nothing,
				// before the fields are filled.
				assertEquals("请输入借款金额、年利率和借款期限", ShadowToast.getTextOfLatestToast());
				((EditText) calc.findViewById(R.id.calc_edit1)).setText("10000");
				((EditText) calc.findViewById(R.id.calc_edit2)).setText("12");
				((EditText) calc.findViewById(R.id.calc_edit3)).setText("12");
			} else {
				((EditText) calc.findViewById(R.id.calc_edit1)).setText("12");
			}
			calc.findViewById(R.id.calc_bn).performClick();
			// Only checks that some result appears, not its value.
			assertTrue(text(calc, R.id.calc_result).length() > 0);
		}
	}

	@Test
	public void debtTransferFilterBillBuyAndBid() throws Exception {
		// before the product list has loaded (no server), 清空 and 确定 change nothing and close it
		server.stop();
		CreditorActivity early = Robolectric.buildActivity(CreditorActivity.class).setup().get();
		// top_right_icon opens the sliding filter menu.
		early.findViewById(R.id.top_right_icon).performClick();
		early.findViewById(R.id.bn_clear).performClick();
		early.findViewById(R.id.bn_ok).performClick();
		assertFalse(early.getSlidingMenu().isMenuShowing());
		startServer();
		// Row 3 of the drawer is the transfer list.
		MainActivity2 main = (MainActivity2) drawerRow(3);
		CreditorActivity act = next(main, CreditorActivity.class);
		((RadioButton) main.findViewById(R.id.main_tab_news)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.transfer_rl).performClick();
		// The account tab's transfer_rl row opens the same screen; that start is only checked, and
		// the list from the drawer is used.
		next(main, CreditorActivity.class);
		ListView list = ((PullToRefreshListView) act.findViewById(R.id.pull_list)).getRefreshableView();
		// Two open transfers are listed.
		waitUntil(() -> list.getAdapter().getCount() == 2);
		// the filter behind: 15%-20% matches neither (both are 12%), cleared shows both again
		act.findViewById(R.id.top_right_icon).performClick();
		assertTrue(act.getSlidingMenu().isMenuShowing());
		ScreenFragment screen = (ScreenFragment) act.getSupportFragmentManager().findFragmentById(R.id.creditor_screen);
		// The criteria load later; a child click before then would have nothing to select.
		waitUntil(() -> screen.getScreenCriteria() != null);
		// Group 0, child position 2 with id 2; the views are null.
		screen.onChildClick(null, null, 0, 2, 2);
		act.findViewById(R.id.bn_ok).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 0);
		// Confirming also closes the menu.
		assertFalse(act.getSlidingMenu().isMenuShowing());
		// Clearing resets the choice; the second confirm reloads with no filter, bringing both
		// rows back.
		act.findViewById(R.id.bn_clear).performClick();
		act.findViewById(R.id.bn_ok).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 2);
		// a row shows its bill
		list.performItemClick(null, 0, 0);
		// The bill screen is opened for row 0, transfer 1.
		TransferBorrowerDetailsActivity bill = next(act, TransferBorrowerDetailsActivity.class);
		waitUntil(() -> "经营贷03期".equals(text(bill, R.id.transfer_borrower_details_borrowTitle)));
		// buy transfer 1 at its price
		list.getAdapter().getView(0, null, list).findViewById(R.id.transfer_buy).performClick();
		// Confirming the purchase dialog sends the buy.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_ok).performClick();
		// peek leaves the start queued, unlike getNextStartedActivity.
		waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
		assertEquals("债权购买成功", payInBrowser(act));
		// The bought transfer leaves the list; the remaining row is transfer 2, the auction.
		waitUntil(() -> list.getAdapter().getCount() == 1);
		// The new invest is the sixth in server state, index 5, and belongs to user 1, the
		// logged-in account.
		assertEquals("1", server.state().getJSONArray("invests").getJSONObject(5).getString("user_id"));
		// bid on transfer 2: the offers so far; an offer not above the best is refused
		list.getAdapter().getView(0, null, list).findViewById(R.id.transfer_buy).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		ListView offers = (ListView) sheet.findViewById(R.id.auction_list);
		// The sheet shows the one earlier offer before a bid is typed.
		waitUntil(() -> offers.getAdapter().getCount() == 1);
		((EditText) sheet.findViewById(R.id.auction_price)).setText("28500");
		sheet.findViewById(R.id.auction_ok).performClick();
		// An offer equal to the best is refused, so it must be strictly higher; the toast prints
		// the best as a double, 28500.0.
		waitUntil(() -> "出价须高于当前最高出价28500.0元".equals(ShadowToast.getTextOfLatestToast()));
		list.getAdapter().getView(0, null, list).findViewById(R.id.transfer_buy).performClick();
		// The newest dialog is looked up again for the second bid rather than reusing the earlier
		// reference.
		sheet = ShadowDialog.getLatestDialog();
		((EditText) sheet.findViewById(R.id.auction_price)).setText("29000");
		sheet.findViewById(R.id.auction_ok).performClick();
		waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
		assertEquals("竞拍出价成功", payInBrowser(act));
		// max_offer_price may print as 29000.0, so the .0 is removed before comparing with 29000.
		waitUntil(() -> "29000".equals(String.valueOf(((Map<?, ?>) list.getAdapter().getItem(0)).get("max_offer_price")).replace(".0", "")));
		// The new offer is the second in server state and belongs to user 1.
		assertEquals("1", server.state().getJSONArray("offers").getJSONObject(1).getString("user_id"));
	}

	@Test
	public void transferProductFilterAndEmptyOffer() throws Exception {
		login("zhangsan", "123456");
		CreditorActivity act = Robolectric.buildActivity(CreditorActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) act.findViewById(R.id.pull_list)).getRefreshableView();
		ScreenFragment screen = (ScreenFragment) act.getSupportFragmentManager().findFragmentById(R.id.creditor_screen);
		// Both the rows and the filter criteria must be loaded before a child click.
		waitUntil(() -> list.getAdapter().getCount() == 2 && screen.getScreenCriteria() != null);
		// the last group filters by product id: both transfers come from bid 3, a 信用贷 (product 1)
		screen.onChildClick(null, null, 2, 1, 1);
		act.findViewById(R.id.bn_ok).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 0);
		screen.onChildClick(null, null, 2, 0, 0);
		act.findViewById(R.id.bn_ok).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 2);
		// an empty offer is asked for before anything is sent
		list.getAdapter().getView(1, null, list).findViewById(R.id.transfer_buy).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.auction_ok).performClick();
		// Read at once, without waiting, since the empty check happens before any request.
		assertEquals("请输入出价金额", ShadowToast.getTextOfLatestToast());
	}

	/** The text of the latest ToastManager.show message (an AppMsg on R.id.top). */
	private static String appMsg(Activity act) {
		// The newest AppMsg view is the last child of R.id.top, so its text is the latest message.
		ViewGroup top = (ViewGroup) act.findViewById(R.id.top);
		View v = top.getChildAt(top.getChildCount() - 1);
		// Returns an empty string while no message view is there, so waitUntil keeps polling
		// instead of failing on a cast.
		return v instanceof TextView ? ((TextView) v).getText().toString() : "";
	}
}
