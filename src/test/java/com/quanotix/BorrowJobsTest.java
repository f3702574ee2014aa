/*
 * Tests the borrowing jobs end to end against seeded server state. Each test logs in as one of the
 * seeded users and walks screen to screen by clicking a view, then building the next activity from
 * the intent that the click started. It checks screen text and toasts, and it checks the records
 * the app wrote into server.state(). The helpers open and started consume the next started intent,
 * so each click should be followed by exactly one of them. tab, bill and tile rebuild
 * MainActivity2 for the user logged in at that moment.
 */
package com.quanotix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quanotix.activity.ApplyBorrowActivity;
import com.quanotix.activity.ApplyDetailActivity;
import com.quanotix.activity.BidRecordsActivity;
import com.quanotix.activity.BillActivity;
import com.quanotix.activity.BorrowInfoActivity;
import com.quanotix.activity.CallBidActivity;
import com.quanotix.activity.CapitalActivity;
import com.quanotix.activity.InvestDetailsActivity;
import com.quanotix.activity.LoginActivity;
import com.quanotix.activity.MainActivity2;
import com.quanotix.activity.PersonInfoActivity;
import com.quanotix.activity.ProductDescripActivity;
import com.quanotix.activity.PromoteActivity;
import com.quanotix.activity.ProtocolActivity;
import com.quanotix.activity.PubBorrowActivity;
import com.quanotix.activity.TenderBidSeekActivity;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.FinancialBilData;
import com.quanotix.lechuang.R;
import com.quanotix.trusteeship.OpenPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

/** Borrow, discovery, applications, my loans and my investments. */
public class BorrowJobsTest extends AppTest {
	/**
	 * Field ids of the publish form, in the order fill takes title, amount, period and rate.
	 */
	private static final int[] PUB = { R.id.pub_title, R.id.pub_amount, R.id.pub_period, R.id.pub_apr };

	@Test
	public void borrowTabProductToPublish() throws Exception {
		login("zhangsan", "123456");
		MainActivity2 main = tab(Robolectric.buildActivity(MainActivity2.class).setup(), R.id.main_tab_borrow);
		final ListView list = (ListView) main.findViewById(R.id.list);
		// The borrow tab's list fills from the server's products; three are expected here.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// The click passes no view and picks position 1, the second product, which becomes
		// product_id "2" below.
		list.performItemClick(null, 1, 1);
		Activity info = open(main, BorrowInfoActivity.class);
		waitUntil(() -> text(info, R.id.page_tv).contains("房产抵押"));
		info.findViewById(R.id.page_bn).performClick();
		Activity des = open(info, ProductDescripActivity.class);
		assertEquals("6%~10%(年利率)", text(des, R.id.dkll));
		assertEquals("按月付息 一次性还本付息 ", text(des, R.id.hkfs));
		des.findViewById(R.id.top_right_ll).performClick();
		Activity pub = open(des, PubBorrowActivity.class);
		pub.findViewById(R.id.pub_bn).performClick();
		assertEquals("请输入借款标题", ShadowToast.getTextOfLatestToast());
		// 房产贷 lends 50000-2000000 for 1-3 years, by 按月付息 first, bid on for 10 days
		fill(pub, PUB, "装修借款", "4000", "2", "9.5");
		pub.findViewById(R.id.pub_bn).performClick();
		// 4000 is below the 50000 minimum, so the server answers with the range message; the test
		// waits because it arrives asynchronously.
		waitUntil(() -> "借款金额须在50000-2000000元之间".equals(ShadowToast.getTextOfLatestToast()));
		fill(pub, PUB, "装修借款", "50000", "2", "9.5");
		pub.findViewById(R.id.pub_bn).performClick();
		waitUntil(() -> pub.isFinishing());
		// The new bid is read as the fifth entry of the server's bids, where this publish is
		// expected to have appended it.
		JSONObject bid = server.state().getJSONArray("bids").getJSONObject(4);
		assertEquals("装修借款", bid.getString("title"));
		assertEquals("2", bid.getString("product_id"));
		assertEquals(-1, bid.getIntValue("period_unit"));
		assertEquals(2, bid.getIntValue("paymentType"));
		Activity tender = Robolectric.buildActivity(TenderBidSeekActivity.class,
				new Intent().putExtra("borrowId", bid.getString("id")).putExtra("title", "装修借款")).setup().get();
		// The remaining time is the 10 bidding days less the few seconds since publishing, so the
		// text reads 9 days and 23 hours, with minutes and seconds left open.
		waitUntil(() -> text(tender, R.id.invest_details_remainTime).matches("9天23时\\d+分\\d+秒"));
	}

	@Test
	public void discoveryTilesAndChecksOnResume() throws Exception {
		login("zhangsan", "123456");
		// The controller is kept so the test can pause and resume the same activity.
		ActivityController<MainActivity2> ctl = Robolectric.buildActivity(MainActivity2.class).setup();
		MainActivity2 main = tab(ctl, R.id.main_tab_transfer);
		waitUntil(() -> text(main, R.id.item_one).equals("信用贷"));
		assertEquals("推广有奖", text(main, R.id.item_five));
		// Showing the tiles starts no screen on its own.
		assertNull(shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.lly_item_one).performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(ApplyBorrowActivity.class.getName(), it.getComponent().getClassName());
		// The type and image extras come from the first tile's server data.
		assertEquals("1", it.getStringExtra("type"));
		assertEquals("/img/t1b.png", it.getStringExtra("imgUrl"));
		main.findViewById(R.id.lly_item_five).performClick();
		assertEquals(PromoteActivity.class.getName(), started(main));
		// back on the tab after logging out, then as a user without the payment account
		ctl.pause();
		BaseApplication.getInstance().clearUserInfo();
		ctl.resume();
		assertEquals(LoginActivity.class.getName(), started(main));
		ctl.pause();
		login("lisi", "abc123");
		ctl.resume();
		assertEquals(OpenPayActivity.class.getName(), started(main));
		// fewer than ten tiles: the given ones show
		server.state().getJSONArray("tiles").subList(3, 10).clear();
		login("zhangsan", "123456");
		MainActivity2 few = tab(Robolectric.buildActivity(MainActivity2.class).setup(), R.id.main_tab_transfer);
		// A fresh MainActivity2 loads the shortened tile list, and the second tile still shows its
		// own title.
		waitUntil(() -> text(few, R.id.item_two).equals("房产贷"));
	}

	@Test
	public void applyToBorrowChecksAgreementAndSubmit() throws Exception {
		Activity apply = Robolectric.buildActivity(ApplyBorrowActivity.class, tile(R.id.lly_item_three)).setup().get();
		int[] ids = { R.id.realName, R.id.mobile, R.id.borrowMoney };
		// Each step fills one more field correctly, and msgs[i] is the prompt step i must produce.
		// For example, the 7-digit phone "1380000" fails the phone check, and the 11-digit one
		// passes it.
		String[][] steps = { { "", "", "" }, { "王五", "1380000", "" }, { "王五", "13800000003", "" }, { "王五", "13800000003", "8000" } };
		String[] msgs = { "请输入真实姓名", "请输入正确的手机号", "请输入借款金额", "请阅读并同意《钱钱+借款服务协议》" };
		for (int i = 0; i < steps.length; i++) {
			fill(apply, ids, steps[i]);
			apply.findViewById(R.id.commit_bt).performClick();
			assertEquals(msgs[i], ShadowToast.getTextOfLatestToast());
		}
		apply.findViewById(R.id.agreement).performClick();
		Activity protocol = open(apply, ProtocolActivity.class);
		final WebView web = (WebView) protocol.findViewById(R.id.mWebview);
		// The protocol text reaches the WebView through loadDataWithBaseURL once the reply
		// arrives, so the test waits for that call.
		waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("借款人应按期足额还款"));
		((CheckBox) apply.findViewById(R.id.checkBox)).setChecked(true);
		apply.findViewById(R.id.commit_bt).performClick();
		waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// Index 1 is expected to hold the application just submitted, after the one already
		// seeded.
		JSONObject a = server.state().getJSONArray("applications").getJSONObject(1);
		assertEquals("3", a.getString("type"));
		assertEquals("8000", a.getString("amount"));
		// The activity finishes after a delay, and 600 ms of looper time covers it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(apply.isFinishing());
	}

	@Test
	public void houseLoanPhotosUploadedAndSubmitted() throws Exception {
		Activity act = Robolectric.buildActivity(PersonInfoActivity.class, tile(R.id.lly_item_two)).setup().get();
		act.findViewById(R.id.commit_bt).performClick();
		assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
		// the gallery hands back a picture file, the camera a thumbnail
		File pic = new File(act.getCacheDir(), "house.png");
		Files.write(pic.toPath(), new URL(DataHandler.DOMAIN + "/img/house.png").openStream().readAllBytes());
		int[] bns = { R.id.upload_bt1, R.id.upload_bt2, R.id.upload_bt3, R.id.upload_bt4 };
		int[] slots = { R.id.idNo_front, R.id.idNo_reverse, R.id.house_front, R.id.house_reverse };
		for (int i = 0; i < 4; i++) {
			act.findViewById(bns[i]).performClick();
			// The first slot uses the camera, and the other three use the gallery.
			ShadowDialog.getLatestDialog().findViewById(i == 0 ? R.id.action_take : R.id.action_pick).performClick();
			Intent back = i == 0 ? new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
					: new Intent().setData(Uri.fromFile(pic));
			// The result is delivered for the intent that the dialog's choice just started.
			shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK, back);
			final View slot = act.findViewById(slots[i]);
			if (i == 0) {
				// the next slot tapped while the picture uploads: the picture keeps its own slot
				shadowOf(Looper.getMainLooper()).idle();
				// Slot two is tapped and its dialog dismissed without a choice while slot one's
				// upload is still running; slot one's tag must still be set afterwards.
				act.findViewById(bns[1]).performClick();
				ShadowDialog.getLatestDialog().dismiss();
			}
			// A slot's tag is set to the server path once its upload finishes.
			waitUntil(() -> slot.getTag() != null);
		}
		String back = (String) act.findViewById(R.id.idNo_reverse).getTag();
		// The tag is a path relative to DataHandler.DOMAIN; fetching it back must give exactly the
		// bytes of the file that was picked.
		assertArrayEquals(Files.readAllBytes(pic.toPath()), new URL(DataHandler.DOMAIN + back).openStream().readAllBytes());
		// The values fill edt1 to edt5 in order: name, phone, amount, ID number and house
		// certificate number.
		fill(act, new int[] { R.id.edt1, R.id.edt2, R.id.edt3, R.id.edt4, R.id.edt5 }, "王五", "13800000003", "300000",
				"110101199001011234", "京房权证0001");
		((Spinner) act.findViewById(R.id.house_desc)).setSelection(1);
		((CheckBox) act.findViewById(R.id.checkBox)).setChecked(true);
		act.findViewById(R.id.commit_bt).performClick();
		waitUntil(() -> act.isFinishing());
		JSONObject a = server.state().getJSONArray("applications").getJSONObject(1);
		assertEquals("2", a.getString("type"));
		assertEquals("有房有房贷", a.getString("property_desc"));
		// id_imange1, spelled as the server stores it, must hold the reverse-side path taken from
		// the slot's tag.
		assertEquals(back, a.getString("id_imange1"));
	}

	@Test
	public void myApplicationsOpenTheirDetail() throws Exception {
		Calendar afternoon = Calendar.getInstance();
		// A fixed local time whose formatted form the detail screen must show, down to the second.
		afternoon.set(2026, Calendar.MARCH, 5, 17, 54, 25);
		server.state().getJSONArray("applications").getJSONObject(0).put("time",
				JSONObject.parseObject("{time:" + afternoon.getTimeInMillis() + "}"));
		login("zhangsan", "123456");
		// Opens the loans row of Capital, whose bill screen lists this user's applications.
		Activity bill = bill(R.id.borrow_tv);
		final ListView apps = (ListView) bill.findViewById(R.id.bill_apply_lv);
		waitUntil(() -> apps.getAdapter().getCount() == 1);
		assertEquals("￥50000", text(apps.getAdapter().getView(0, null, apps), R.id.amount));
		apps.performItemClick(null, 0, apps.getAdapter().getItemId(0));
		Activity detail = open(bill, ApplyDetailActivity.class);
		final ListView items = (ListView) detail.findViewById(R.id.list);
		// The detail's list holds two review items, and the first reads as passed.
		waitUntil(() -> items.getAdapter().getCount() == 2);
		assertEquals("50000元", text(detail, R.id.amount));
		assertEquals("2026-03-05 17:54:25", text(detail, R.id.date));
		View row = items.getAdapter().getView(0, null, items);
		assertEquals("身份证明", text(row, R.id.tv_one));
		assertEquals("通过审核", text(row, R.id.mage));
	}

	@Test
	public void myLoansInBiddingPagedToDetail() throws Exception {
		// Ten extra loans are added before login so that the first page comes back full.
		addLoans();
		login("wangwu", "123456");
		Activity bill = bill(R.id.borrow_tv);
		bill.findViewById(R.id.bill_call_bid).performClick();
		CallBidActivity call = open(bill, CallBidActivity.class);
		final ListView list = (ListView) call.findViewById(R.id.lv_call_bid);
		waitUntil(() -> list.getAdapter() != null && rows(list) == 10);
		// Kept so the test can check later that load-more appends to this adapter rather than
		// replacing it.
		Object shown = list.getAdapter();
		// a load-more that meets no server asks for the same page next time
		server.stop();
		call.onLoadMore();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitUntil(() -> !ShadowLog.getLogsForTag("activityHHH").isEmpty());
		// A restarted server starts from seeded state, so the ten loans are added again: 10 rows
		// already shown plus the 3 remaining on page 2 gives 13.
		startServer();
		addLoans();
		call.onLoadMore();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitUntil(() -> rows(list) == 13);
		assertSame(shown, list.getAdapter());
		// Refresh goes back to page 1, so only 10 rows remain.
		call.onRefresh();
		waitUntil(() -> rows(list) == 10);
		list.performItemClick(null, 1, 1);
		// peek leaves the intent in place for open() on the next line.
		assertEquals(0, shadowOf(call).peekNextStartedActivity().getIntExtra("page_type", -1));
		Activity detail = open(call, InvestDetailsActivity.class);
		waitUntil(() -> text(detail, R.id.page_tv).contains("新手专享01期"));
	}

	/** Ten more of wangwu's loans in bidding. */
	private void addLoans() {
		// Adds ten bids with ids 50 to 59 for user_id "3", the same user whose balance the
		// failures test changes.
		for (int i = 0; i < 10; i++) {
			server.state().getJSONArray("bids").add(JSONObject.parseObject("{id:'" + (50 + i) + "',title:'周转" + i
					+ "',user_id:'3',product_id:1,amount:1000,apr:'9.00',period:'3',period_unit:0,status:2,small_image_filename:'/img/b.png'}"));
		}
	}

	@Test
	public void myInvestmentsAndRepayingMyLoans() throws Exception {
		login("zhangsan", "123456");
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		((ListView) main.findViewById(R.id.bnList)).performItemClick(null, 0, 0);
		Activity bill = open(main, BillActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		// The records row is a header of the investments list, so its parent is the ListView.
		final ListView invests = (ListView) bill.findViewById(R.id.bill_bid_records).getParent();
		waitUntil(() -> invests.getAdapter().getCount() > 3);
		// a month's heading, then its bills
		invests.performItemClick(null, 2, 2);
		// Tapping a bill starts its investment detail, with that bill's bid id as borrowId.
		assertEquals(((FinancialBilData) invests.getItemAtPosition(2)).getBid_id(), shadowOf(bill).getNextStartedActivity().getStringExtra("borrowId"));
		bill.findViewById(R.id.bill_bid_records).performClick();
		assertEquals(BidRecordsActivity.class.getName(), started(bill));

		// wangwu repays his second bill; the borrow page reloads after the payment and after a result of request 173
		login("wangwu", "123456");
		final Activity loanBill = bill(R.id.borrow_tv);
		ListView loans = loans(loanBill);
		View row = loans.getAdapter().getView(2, null, loans);
		// The repaid mark stays hidden for a bill not yet paid.
		assertEquals(View.GONE, row.findViewById(R.id.bill_repay_state).getVisibility());
		row.findViewById(R.id.bill_repay_bn).performClick();
		waitUntil(() -> shadowOf(loanBill).peekNextStartedActivity() != null);
		assertEquals("还款成功", payInBrowser(loanBill));
		// After payment the loans list reloads from the server, which now marks the bill at
		// position 2 as repaid.
		waitUntil(() -> repaid(loans, 2));
		// The next bill is marked paid on the server directly, so only the reload that request
		// 173's result triggers can show it.
		server.state().getJSONArray("bills").getJSONObject(2).put("isRepay", true);
		Intent other = new Intent(loanBill, CallBidActivity.class);
		loanBill.startActivityForResult(other, 173);
		shadowOf(loanBill).receiveResult(other, Activity.RESULT_OK, null);
		waitUntil(() -> repaid(loans, 3));
	}

	@Test
	public void failuresAnsweredWithTheirMessages() throws Exception {
		login("lisi", "abc123");
		// a detail opened without its record
		Robolectric.buildActivity(ApplyDetailActivity.class).setup();
		assertEquals("传值错误！", ShadowToast.getTextOfLatestToast());
		// publishing without the payment account
		Activity pub = Robolectric.buildActivity(PubBorrowActivity.class, new Intent().putExtra("productId", "1")).setup().get();
		fill(pub, PUB, "周转", "5000", "3", "9");
		pub.findViewById(R.id.pub_bn).performClick();
		waitUntil(() -> "请先开通托管账户".equals(ShadowToast.getTextOfLatestToast()));
		// repaying more than the balance: no payment page
		login("wangwu", "123456");
		// The balance is lowered to 100, below the bill, so the repay check stops before any
		// payment page.
		server.user("3").put("balance", 100);
		// Tab extra 1 opens the bill screen straight on the loans page.
		Activity bill = Robolectric.buildActivity(BillActivity.class, new Intent().putExtra("tab", 1)).setup().get();
		ListView loans = loans(bill);
		loans.getAdapter().getView(2, null, loans).findViewById(R.id.bill_repay_bn).performClick();
		waitUntil(() -> "可用余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(bill).getNextStartedActivity());
		// no loan products
		server.state().getJSONArray("products").clear();
		MainActivity2 main = tab(Robolectric.buildActivity(MainActivity2.class).setup(), R.id.main_tab_borrow);
		View borrow = main.getSupportFragmentManager().findFragmentByTag("2").getView();
		waitUntil(() -> text(borrow, R.id.loadErrorText).equals("暂时没有借款项"));
	}

	/** Builds the screen that the activity started last. */
	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		// Consumes the next started intent, so a second call on the same activity sees the
		// following one.
		return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	private static String started(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	private static void fill(Activity act, int[] ids, String... vals) {
		// Values pair with ids by index, and a shorter vals array throws.
		for (int i = 0; i < ids.length; i++) {
			((EditText) act.findViewById(ids[i])).setText(vals[i]);
		}
	}

	/** The bills of the "我的借款" page, once shown. */
	private static ListView loans(Activity bill) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		// The loans header sits two levels below the ListView.
		final ListView loans = (ListView) bill.findViewById(R.id.bill_call_bid).getParent().getParent();
		// Three loan bills are expected for the user with loans.
		waitUntil(() -> rows(loans) == 3);
		return loans;
	}

	private static boolean repaid(ListView loans, int pos) {
		// The adapter's items are org.json objects; optBoolean gives false when isRepay is
		// missing.
		return ((org.json.JSONObject) loans.getItemAtPosition(pos)).optBoolean("isRepay");
	}

	/** The rows of a list less its header and footer. */
	private static int rows(ListView list) {
		// For example, 12 adapter entries with one header and one footer give 10 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String text(Object root, int id) {
		View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** The drawer's avatar opens Capital, whose row (invest_tv or borrow_tv) opens the bill screen. */
	private static Activity bill(int row) {
		// Builds a fresh main screen, so the bill screen belongs to whoever is logged in at that
		// moment.
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		main.findViewById(R.id.userImage).performClick();
		Activity capital = open(main, CapitalActivity.class);
		capital.findViewById(row).performClick();
		Activity bill = open(capital, BillActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return bill;
	}

	/** Logs in, opens the discovery tab and taps the tile; the intent it started. */
	private static Intent tile(int id) throws Exception {
		login("zhangsan", "123456");
		MainActivity2 main = tab(Robolectric.buildActivity(MainActivity2.class).setup(), R.id.main_tab_transfer);
		// Waits until the tiles have loaded; a click before that would find no target.
		waitUntil(() -> text(main, R.id.item_one).length() > 0);
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** The main screen with the bottom tab clicked and its fragment shown. */
	private static MainActivity2 tab(ActivityController<MainActivity2> ctl, int id) {
		ctl.get().findViewById(id).performClick();
		// Lets the clicked tab's fragment transaction run before the caller looks up its views.
		shadowOf(Looper.getMainLooper()).idle();
		return ctl.get();
	}
}
