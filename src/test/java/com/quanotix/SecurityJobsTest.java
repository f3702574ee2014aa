/*
 * Walks the account tab and the account-security screens as zhangsan, who is server user 1 with
 * phone PHONE. The helpers chain: accountTab logs in and opens the tab, security taps set_rl, row
 * taps a security list row, and next resolves the started class by name and builds it from its
 * Intent. The main looper is idled after each click and open, so posted work has run before the
 * next check. Changes are checked both in the UI and in server state. Some tests change server
 * data, such as passwords or the phone, that later steps of the same test rely on.
 */
package com.quanotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotix.activity.*;
import com.quanotix.lechuang.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account tab, account security, passwords, phone and e-mail, blacklist, followed users. */
public class SecurityJobsTest extends AppTest {

	/**
	 * The account's security phone, as the server holds it and as screens show it.
	 */
	private static final String PHONE = "13800000001";

	/** Logs zhangsan in and opens the account tab of the main screen. */
	private MainActivity2 accountTab() throws Exception {
		login("zhangsan", "123456");
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		// main_tab_news is the account tab; idling lets the switch finish before rows are clicked.
		main.findViewById(R.id.main_tab_news).performClick();
		idle();
		return main;
	}

	/** The account tab's 账户安全 screen. */
	private Activity security() throws Exception {
		MainActivity2 main = accountTab();
		main.findViewById(R.id.set_rl).performClick();
		return next(main);
	}

	/** Taps the security row and opens its screen. */
	private static Activity row(Activity sec, int pos) throws Exception {
		// The shadow's performItemClick takes only a position and fires the list's item click
		// listener.
		shadowOf((ListView) sec.findViewById(R.id.list)).performItemClick(pos);
		return next(sec);
	}

	/** Opens the screen that the activity started last. */
	@SuppressWarnings("unchecked")
	private static Activity next(Activity from) throws Exception {
		Intent it = shadowOf(from).getNextStartedActivity();
		// The class comes from the Intent's component by name, so any screen can be opened without
		// naming it; setup builds it from the Intent, so extras such as paypass reach it.
		Activity a = Robolectric.buildActivity((Class<Activity>) Class.forName(it.getComponent().getClassName()), it).setup().get();
		idle();
		return a;
	}

	private static String nextName(Activity from) {
		// Consumes the start; the regex keeps only what follows the last dot, whatever package
		// form the short name has.
		return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private static void waitFor(Activity a, int id) throws Exception {
		// Present and shown are both needed: screens swap layouts as steps finish, so a view can
		// exist but be hidden.
		waitUntil(() -> a.findViewById(id) != null && a.findViewById(id).isShown());
	}

	private static void waitToast(String s) throws Exception {
		waitUntil(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The message ToastManager.show puts on the title bar (AppMsg). */
	private static String appMsg(Activity a) {
		ViewGroup top = (ViewGroup) a.findViewById(R.id.top);
		// Casts without a check, so it fails if no message view is showing.
		return ((TextView) top.getChildAt(top.getChildCount() - 1)).getText().toString();
	}

	/** Waits for the AlertDialog with this title or message and presses its positive button. */
	private static void confirm(String s) throws Exception {
		// Concatenating with an empty string turns a null title or message into the text null,
		// which never matches.
		waitUntil(() -> s.equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())
				|| s.equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Answers the three security questions, once they have loaded. */
	private static void answer(Activity a, String first) throws Exception {
		// The enabled button marks the questions as loaded; only then are the answers typed.
		waitUntil(() -> a.findViewById(R.id.vali_button) != null && a.findViewById(R.id.vali_button).isEnabled());
		// Only the first answer varies, so a wrong and a right attempt differ in one field.
		type(a, R.id.find_tpd_ans1, first);
		type(a, R.id.find_tpd_ans2, "北京");
		type(a, R.id.find_tpd_ans3, "实验小学");
		click(a, R.id.vali_button);
	}

	@Test
	public void accountTabRowsProfileAndLogout() throws Exception {
		MainActivity2 main = accountTab();
		// endsWith leaves the greeting before the username unchecked.
		assertTrue(text(main, R.id.userName_tv).endsWith("好!zhangsan"));
		int[] rows = { R.id.email, R.id.accountinfo_rl, R.id.zijin_rl, R.id.bank_rl, R.id.transfer_rl, R.id.cps_rl, R.id.set_rl,
				R.id.more_rl, R.id.head_img };
		String[] screens = { "InnerMessage", "AccountInfoActivity", "CapitalActivity", "CreditSetActivity", "CreditorActivity",
				"PromoteActivity", "AccountSecurityActivity", "MoreActivity", "CapitalActivity" };
		// nextName consumes each row's start, so every pass reads its own.
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			assertEquals(screens[i], nextName(main));
		}
		// the drawer's 个人信息 is started for 110; the profile answers RESULT_OK
		shadowOf((ListView) main.findViewById(R.id.bnList)).performItemClick(7);
		// The profile is started for a result, so its Intent and request code come from
		// getNextStartedActivityForResult.
		ShadowActivity.IntentForResult it = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MainActivity2.SET_IMAGE, it.requestCode);
		Activity info = Robolectric.buildActivity(AccountInfoActivity.class, it.intent).setup().get();
		// The profile answers RESULT_OK once its data has loaded.
		waitUntil(() -> shadowOf(info).getResultCode() == Activity.RESULT_OK);
		assertEquals("用户名：zhangsan", text(info, R.id.info_username));
		assertEquals("手机号码：" + PHONE, text(info, R.id.info_phone));
		// logged out, a row leads to LoginActivity
		BaseApplication.getInstance().clearUserInfo();
		// With the user cleared, the same row leads to login.
		click(main, R.id.zijin_rl);
		assertEquals("LoginActivity", nextName(main));
	}

	@Test
	public void accountSecurityRowsOpenTheirScreens() throws Exception {
		Activity sec = security();
		String[] screens = { "AlterloginpwActivity", "AlterTranpwActivity", "SecurityPhoneActivity", "BindeMoblieActivity",
				"SecurityPhoneActivity", "SecurityPhoneActivity", "SecurityPhoneActivity", "BlacklistActivity" };
		for (int i = 0; i < screens.length; i++) {
			shadowOf((ListView) sec.findViewById(R.id.list)).performItemClick(i);
			// peek reads the extras without consuming the start, which nextName then consumes.
			Intent it = shadowOf(sec).peekNextStartedActivity();
			assertEquals(screens[i], nextName(sec));
			// Rows 2, 4, 5 and 6 all open SecurityPhoneActivity and are told apart only by their
			// extras.
			if (i == 1)
				assertTrue(it.getBooleanExtra("paypass", false));
			if (i == 2)
				assertEquals("findTransPW", it.getStringExtra("PW_TYPE"));
			if (i == 5)
				assertEquals("email", it.getStringExtra("TYPE"));
			if (i == 6)
				assertEquals("securityAns", it.getStringExtra("VALI_TYPE"));
		}
	}

	@Test
	public void securityQuestionsChangedAfterTheOldAnswers() throws Exception {
		Activity sec = security();
		Activity act = row(sec, 6);
		assertEquals("安全问题", text(act, R.id.top_title_tv));
		// A wrong first answer, then the right one on the same form.
		answer(act, "王梅");
		waitToast("安全问题答案错误");
		answer(act, "李梅");
		waitFor(act, R.id.question1);
		String[] qs = { "您父亲的姓名？", "您的小名？", "您中学的名称？" };
		int[] q = { R.id.question1, R.id.question2, R.id.question3 }, a = { R.id.answer1, R.id.answer2, R.id.answer3 };
		for (int i = 0; i < 3; i++) {
			type(act, q[i], qs[i]);
			type(act, a[i], "答" + i);
		}
		click(act, R.id.bn_ok);
		waitToast("安全问题设置成功");
		// the server now asks the new ones
		Activity again = row(sec, 6);
		waitUntil(() -> again.findViewById(R.id.vali_button).isEnabled());
		assertEquals("您父亲的姓名？", text(again, R.id.tv1));
		assertEquals("您中学的名称？", text(again, R.id.tv3));
	}

	@Test
	public void changeLoginPasswordThenLogInWithTheNewOne() throws Exception {
		Activity act = row(security(), 0);
		// The form is loaded once the phone field holds the account's phone and is disabled.
		waitUntil(() -> act.findViewById(R.id.phone) != null && !act.findViewById(R.id.phone).isEnabled());
		assertEquals(PHONE, text(act, R.id.phone));
		click(act, R.id.getcode);
		smsCode(PHONE);
		type(act, R.id.old_pw, "123456");
		type(act, R.id.new_pw, "654321");
		type(act, R.id.new_pw_re, "654312");
		click(act, R.id.bn_ok);
		// The mismatch is reported before the code is filled in or checked.
		assertEquals("两次输入的密码不一致", appMsg(act));
		type(act, R.id.new_pw_re, "654321");
		type(act, R.id.code, server.lastSmsCode(PHONE));
		click(act, R.id.bn_ok);
		// Success finishes the screen, logs out and opens login; logging in with the new password
		// proves the server change.
		waitUntil(act::isFinishing);
		assertEquals("登录密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(BaseApplication.getInstance().getUser_2().isLogged());
		assertEquals("LoginActivity", nextName(act));
		login("zhangsan", "654321");
	}

	@Test
	public void payPasswordChangedSetOrPhoneAskedFirst() throws Exception {
		Activity act = row(security(), 1);
		waitUntil(() -> act.findViewById(R.id.phone) != null && !act.findViewById(R.id.phone).isEnabled());
		click(act, R.id.getcode);
		smsCode(PHONE);
		type(act, R.id.old_pw, "123456");
		type(act, R.id.new_pw, "666888");
		type(act, R.id.new_pw_re, "666888");
		type(act, R.id.code, server.lastSmsCode(PHONE));
		click(act, R.id.bn_ok);
		// 123456 is the login password, not the pay password; the right old pay password is
		// 888888.
		waitToast("原交易密码错误");
		type(act, R.id.old_pw, "888888");
		click(act, R.id.bn_ok);
		waitUntil(act::isFinishing);
		assertEquals("666888", server.user("1").getString("payPwd"));
		// no pay password yet (extra paypass false): the form to set one
		login("zhangsan", "123456");
		Activity set = Robolectric.buildActivity(AlterTranpwActivity.class).setup().get();
		waitFor(set, R.id.new_pw);
		assertNull(set.findViewById(R.id.old_pw));
		// no phone: the dialog to set one first
		server.user("1").put("cellPhone", "");
		Activity none = Robolectric.buildActivity(AlterTranpwActivity.class).setup().get();
		confirm("你还没有设置安全手机");
		// Confirming opens the phone screen, recognised by its re_obtain button.
		Activity phone = next(none);
		waitFor(phone, R.id.re_obtain);
	}

	@Test
	public void findTradePasswordByPhoneAndQuestions() throws Exception {
		Activity act = row(security(), 2);
		type(act, R.id.phone, PHONE);
		click(act, R.id.find_tpd_reob);
		smsCode(PHONE);
		click(act, R.id.find_tpd_next);
		// Next with no code only shows a toast.
		assertEquals("请填写短信验证码", ShadowToast.getTextOfLatestToast());
		type(act, R.id.find_tpd_valid, server.lastSmsCode(PHONE));
		click(act, R.id.find_tpd_next);
		answer(act, "王梅");
		assertEquals("您母亲的姓名？", text(act, R.id.tv1));
		waitToast("安全问题答案错误");
		// The forgotten-answers tip shows a dialog, dismissed before the right answer is given.
		click(act, R.id.tips_forget_ans);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		answer(act, "李梅");
		waitFor(act, R.id.new_pw);
		type(act, R.id.new_pw, "112233");
		type(act, R.id.new_pw_re, "112233");
		click(act, R.id.bn_ok);
		// find_tpw_ok appears once the new password is saved; pressing it finishes the screen.
		waitFor(act, R.id.find_tpw_ok);
		assertEquals("112233", server.user("1").getString("payPwd"));
		click(act, R.id.find_tpw_ok);
		assertTrue(act.isFinishing());
	}

	@Test
	public void securityPhoneAndEmailChanged() throws Exception {
		Activity sec = security();
		Activity act = row(sec, 4);
		waitFor(act, R.id.modify);
		// The phone is masked to its first three and last four digits.
		assertEquals("138****0001", text(act, R.id.email_phone2));
		click(act, R.id.modify);
		answer(act, "李梅");
		waitFor(act, R.id.phomail_edit);
		type(act, R.id.phomail_edit, "13900000009");
		click(act, R.id.re_obtain);
		smsCode("13900000009");
		type(act, R.id.vali_code, server.lastSmsCode("13900000009"));
		// Saving finishes the screen; the reopened row shows the new number masked.
		click(act, R.id.bn_save);
		waitUntil(act::isFinishing);
		Activity again = row(sec, 4);
		waitFor(again, R.id.modify);
		assertEquals("139****0009", text(again, R.id.email_phone2));

		act = row(sec, 5);
		waitFor(act, R.id.modify);
		// The address keeps its first two characters and its domain.
		assertEquals("zh****@example.com", text(act, R.id.email_phone2));
		assertEquals("已激活", text(act, R.id.state));
		click(act, R.id.modify);
		answer(act, "李梅");
		waitFor(act, R.id.phomail_edit);
		// In e-mail mode the field takes plain text rather than a phone number.
		assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) act.findViewById(R.id.phomail_edit)).getInputType() & InputType.TYPE_MASK_CLASS);
		type(act, R.id.phomail_edit, "new.example.com");
		click(act, R.id.bn_save);
		// Text without @ is refused by a toast before anything is sent.
		assertEquals("请填写正确的邮箱地址", ShadowToast.getTextOfLatestToast());
		type(act, R.id.phomail_edit, "new@example.com");
		click(act, R.id.bn_save);
		confirm("设置成功");
		assertTrue(act.isFinishing());
		again = row(sec, 5);
		waitFor(again, R.id.modify);
		assertEquals("ne****@example.com", text(again, R.id.email_phone2));
		// A changed address starts unactivated; modify then sends an activation mail.
		assertEquals("未激活", text(again, R.id.state));
		click(again, R.id.modify);
		waitToast("激活邮件已发送");
	}

	@Test
	public void bindPhoneWithItsCode() throws Exception {
		Activity act = row(security(), 3);
		type(act, R.id.binde_cellphone, "13800000002");
		// Code 0 shows that a used number is refused before the code is checked.
		type(act, R.id.binde_code, "0");
		click(act, R.id.binde_mobile_bt);
		waitToast("该手机号码已被使用");
		type(act, R.id.binde_cellphone, "13900000008");
		click(act, R.id.binde_security_code);
		waitToast("验证码已发送");
		click(act, R.id.binde_mobile_bt);
		// The code is now sent, but 0 is still typed, so the bind fails on the code.
		waitToast("验证码错误");
		type(act, R.id.binde_code, server.lastSmsCode("13900000008"));
		click(act, R.id.binde_mobile_bt);
		waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
		assertEquals("13900000008", server.user("1").getString("cellPhone"));
		// A successful bind opens the gesture password screen.
		assertEquals("手势密码", text(next(act), R.id.top_title_tv));
		// The bind screen's top right action leads to the gesture unlock screen.
		click(act, R.id.top_right_ll);
		assertEquals("UnlockGesturePasswordActivity", nextName(act));
	}

	@Test
	public void blacklistEntryDeletedByLongPress() throws Exception {
		Activity act = row(security(), 7);
		ListView list = (ListView) act.findViewById(R.id.exlist);
		// getChildCount counts laid-out rows; two entries are shown.
		waitUntil(() -> list.getChildCount() == 2);
		assertEquals("wangwu", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("逾期未还", ((TextView) list.getChildAt(0).findViewById(R.id.tv_reason)).getText().toString());
		// A long press on the row's expand_key opens a list dialog whose item 0 deletes the entry.
		list.getChildAt(0).findViewById(R.id.expand_key).performLongClick();
		idle();
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		// wangwu's entry is gone from the server, leaving zhaoliu first.
		assertEquals("zhaoliu", server.state().getJSONArray("blacklist").getJSONObject(0).getString("blacklist_name"));
	}

	@Test
	public void followedUsersMessageAndUnfollow() throws Exception {
		MainActivity2 main = accountTab();
		click(main, R.id.email);
		Activity act = next(main);
		ListView list = (ListView) act.findViewById(R.id.list);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		// top_right_ll switches the list to followed users.
		click(act, R.id.top_right_ll);
		assertEquals("我的关注", text(act, R.id.top_title_tv));
		waitUntil(() -> list.getChildCount() == 2);
		View first = list.getChildAt(0);
		assertEquals("wangwu", ((TextView) first.findViewById(R.id.name)).getText().toString());
		// A row's email button opens a message form addressed to that user.
		first.findViewById(R.id.email).performClick();
		Activity send = next(act);
		assertEquals("收件人：wangwu", text(send, R.id.msg_receiver));
		click(send, R.id.msg_send);
		// Sending with no title only shows a toast.
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		first.findViewById(R.id.focus).performClick();
		idle();
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals("确定取消对wangwu的关注吗", ((TextView) alert.findViewById(R.id.warn_content_tv)).getText().toString());
		alert.findViewById(R.id.warn_sure_bt).performClick();
		// the second unfollowed before the first reply: each reply removes its own row
		list.getChildAt(1).findViewById(R.id.focus).performClick();
		// Both unfollows are sent before either reply; the empty follows array confirms both
		// requests reached the server.
		ShadowDialog.getLatestDialog().findViewById(R.id.warn_sure_bt).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, server.state().getJSONArray("follows").size());
	}

	@Test
	public void otherAccountScreensOpen() throws Exception {
		login("zhangsan", "123456");
		Activity member = Robolectric.buildActivity(MemberInfoActivity.class).setup().get();
		assertEquals("会员详情", text(member, R.id.top_title_tv));
		// The member details list has three rows.
		assertEquals(3, ((ListView) member.findViewById(R.id.list)).getAdapter().getCount());
		assertEquals("审核资料", text(Robolectric.buildActivity(MaterialAuditActivity.class).setup().get(), R.id.top_title_tv));
		Activity card = Robolectric.buildActivity(CreditSetActivity.class).setup().get();
		assertEquals("已绑定银行卡", text(card, R.id.card_state));
		click(card, R.id.bind_card_bt);
		assertEquals("AlterCreditActivity", nextName(card));
		Activity rules = Robolectric.buildActivity(ReviewRuleActivity.class).setup().get();
		idle();
		ListView list = (ListView) rules.findViewById(R.id.list);
		// Six rules are listed; row 0's three button opens another ReviewRuleActivity.
		assertEquals(6, list.getAdapter().getCount());
		list.getChildAt(0).findViewById(R.id.three).performClick();
		assertEquals("ReviewRuleActivity", nextName(rules));
	}
}
