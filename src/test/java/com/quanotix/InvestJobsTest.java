/*
 * Robolectric tests drive the app's investment screens against the test server from AppTest: the
 * invest list and its filter, the tender screen with its payment branches, the project and bid
 * details pages, certificate previews and the user's bid records. Each test logs in and builds
 * activities with open(). Robolectric does not start activities itself, so a test moves on by
 * reading the Intent a tap started (tapRow, next) and building the target activity from it. Server
 * data is edited through server.state() or server.user() before the screen that fetches it is
 * opened, and waitUntil polls for the asynchronous replies.
 */
package com.quanotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.quanotix.activity.AccountSecurityActivity;
import com.quanotix.activity.AlterCreditActivity;
import com.quanotix.activity.AuditSubjectsActivity;
import com.quanotix.activity.BidDetailsActivity;
import com.quanotix.activity.BidRecordsActivity;
import com.quanotix.activity.BillActivity;
import com.quanotix.activity.CertificatePreviewActivity;
import com.quanotix.activity.InvestDetailsActivity;
import com.quanotix.activity.MainActivity2;
import com.quanotix.activity.ProjectDetailsActivity;
import com.quanotix.activity.ProjectDetailsActivityOld;
import com.quanotix.activity.TenderBidSeekActivity;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.BidRecordsData;
import com.quanotix.entity.Invest;
import com.quanotix.lechuang.R;
import com.quanotix.pulltorefresh.PullToRefreshListView;
import com.quanotix.slidingmenu.lib.ui.SlidingActivity;
import com.quanotix.trusteeship.OpenPayActivity;
import com.quanotix.trusteeship.RechargeWithdrawActivity;
import com.quanotix.utils.Calculator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** The invest tab, its filter, project details, tendering, bid records, certificates. */
public class InvestJobsTest extends AppTest {

	/** The invest tab of the started app, with its list loaded. */
	private static ListView investTab(Activity main) throws Exception {
		// Tapping the tab and idling lets the tab switch before the pull list is looked up. The
		// wait returns only once the first fetch has filled the adapter, so callers can read rows
		// at once.
		main.findViewById(R.id.main_tab_invest).performClick();
		idle();
		final ListView lv = ((PullToRefreshListView) main.findViewById(R.id.pull_list)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		return lv;
	}

	private static void idle() {
		// Runs every task queued on the main looper, for clicks and page changes that only post
		// their effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Both overloads read a TextView's current text as a String; a missing id or a view that is
	 * not a TextView throws.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** The app's start, logged in as zhangsan. */
	private static MainActivity2 start() throws Exception {
		login("zhangsan", "123456");
		return open(MainActivity2.class, null);
	}

	private static <T extends Activity> T open(Class<T> c, Intent it) {
		// setup() runs create, start and resume and makes the activity visible, so its views are
		// laid out and can take clicks.
		return Robolectric.buildActivity(c, it).setup().get();
	}

	private static Intent tapRow(Activity from, ListView lv, int pos) {
		// The row view is built fresh from the adapter, so no layout pass is needed.
		// getNextStartedActivity consumes the Intent and returns null when the tap started
		// nothing, which tests use to check rows that open nothing.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
		return shadowOf(from).getNextStartedActivity();
	}

	/** The percentage the ring draws (its progress arc over the 240-degree track), the same on a second draw. */
	private static int drawnProgress(View ring) {
		// A bare Canvas is enough because the shadow records each drawArc call rather than
		// painting.
		Canvas canvas = new Canvas();
		ring.draw(canvas);
		ring.draw(canvas);
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		// Comparing arc 1 with arc 3 checks that the second draw repeats the first draw's progress
		// sweep.
		assertEquals(drawn.getDrawnArc(1).sweepAngle, drawn.getDrawnArc(3).sweepAngle, 0.001);
		// The sweep becomes a percentage of the 240-degree track: 48 degrees gives 48 / 240 * 100
		// = 20, and 50.4 degrees rounds to 21.
		return Math.round(drawn.getDrawnArc(1).sweepAngle / 240 * 100);
	}

	/** Checks a child of the filter's expandable list, as a tap does. */
	private static void check(ExpandableListView ex, int group, int child) {
		// Expanding first gives the child a row in the flat list. getFlatListPosition maps the
		// packed group/child pair to that row, which performItemClick takes along with the child's
		// view, using the child index as the id.
		ex.expandGroup(group);
		int pos = ex.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		ex.performItemClick(ex.getExpandableListAdapter().getChildView(group, child, false, null, ex), pos, child);
	}

	/**
	 * With no server the filter's options never load, yet its clear and confirm buttons must still
	 * close the menu. Once the server is back, one checked option and a confirm reload the list
	 * with only the matching bids.
	 */
	@Test
	public void investFilterBehindTheListNarrowsIt() throws Exception {
		// before the product list has loaded (no server), 清空 and 确定 change nothing and close it
		login("zhangsan", "123456");
		// Stopping the server after login but before the activity is built leaves both the list
		// and the filter without data.
		server.stop();
		SlidingActivity early = open(MainActivity2.class, null);
		early.findViewById(R.id.main_tab_invest).performClick();
		idle();
		early.findViewById(R.id.invest_screen_bn).performClick();
		early.findViewById(R.id.bn_clear).performClick();
		early.findViewById(R.id.bn_ok).performClick();
		assertTrue(!early.getSlidingMenu().isMenuShowing());
		startServer();
		login("zhangsan", "123456");
		// the main screen hosts the filter behind its content
		SlidingActivity main = start();
		final ListView lv = investTab(main);
		main.findViewById(R.id.invest_screen_bn).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		// The filter list is absent from the content view yet found from the activity, so it sits
		// in the sliding menu behind the content.
		assertEquals(null, main.getSlidingMenu().getContent().findViewById(R.id.exlist));
		final ExpandableListView ex = (ExpandableListView) main.findViewById(R.id.exlist);
		// The option adapter arrives asynchronously, and check() needs it.
		waitUntil(() -> ex.getExpandableListAdapter() != null);
		check(ex, 0, 0); // 10%以下
		main.findViewById(R.id.bn_ok).performClick();
		assertTrue(!main.getSlidingMenu().isMenuShowing());
		// Confirming closes the menu and refetches; one bid matches the first group's first
		// option.
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		assertEquals("短期宝04期", ((Invest) lv.getAdapter().getItem(0)).getTitle());
		main.findViewById(R.id.invest_screen_bn).performClick();
		// The earlier choice is cleared before group 3's first option is checked, and the list
		// then holds two bids.
		main.findViewById(R.id.bn_clear).performClick();
		check(ex, 3, 0); // 信用贷
		main.findViewById(R.id.bn_ok).performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		assertEquals("经营贷03期", ((Invest) lv.getAdapter().getItem(1)).getTitle());
	}

	/** TenderBidSeekActivity for a bid, with its OPT 11 reply shown. */
	private static Activity tender(String borrowId) throws Exception {
		// Waiting for needAmount_tv to have text marks the reply as shown.
		final Activity act = open(TenderBidSeekActivity.class, new Intent().putExtra("borrowId", borrowId).putExtra("title", "标"));
		waitUntil(() -> text(act, R.id.needAmount_tv).length() > 0);
		return act;
	}

	/** Types an amount, taps 立即投标, returns the dialog. */
	private static Dialog bid(Activity act, String amount) {
		((EditText) act.findViewById(R.id.inputAmount)).setText(amount);
		// A click may show a confirm dialog or only a toast. getLatestDialog returns the newest
		// dialog shown so far, which is an older one when this click opened none.
		act.findViewById(R.id.toBid).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static String next(Activity act) {
		// Idling first lets work posted by the click start its activity; a click that started
		// nothing makes the next line throw.
		idle();
		return shadowOf(act).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Checks the rate column, the search box, and the tap that opens the tender screen.
	 */
	@Test
	public void investTabListsSearchesAndOpensABid() throws Exception {
		Activity main = start();
		final ListView home = (ListView) main.findViewById(R.id.home_invest_lv);
		// The home list is waited for before the third bid's apr is blanked, so the invest tab,
		// loaded afterwards, fetches the blank value.
		waitUntil(() -> home.getAdapter() != null && home.getAdapter().getCount() > 0);
		server.state().getJSONArray("bids").getJSONObject(2).put("apr", "");
		final ListView lv = investTab(main);
		assertEquals(4, lv.getAdapter().getCount());
		// Row 0's view is passed back as the convertView for rows 1 to 3, so each assert also
		// checks that a reused view shows its own rate. An empty apr must show nothing rather than
		// a lone "%".
		View row = lv.getAdapter().getView(0, null, lv);
		for (int i = 1; i < 4; i++) {
			Invest bid = (Invest) lv.getAdapter().getItem(i);
			TextView rate = (TextView) lv.getAdapter().getView(i, row, lv).findViewById(R.id.tv_invest_rate);
			assertEquals(bid.getApr().isEmpty() ? "" : bid.getApr() + "%", rate.getText().toString());
		}
		EditText search = (EditText) main.findViewById(R.id.top_search_edit);
		// Each setText runs the search. A term matching nothing empties the list and shows the
		// empty view, and a term matching one title leaves one row.
		search.setText("无此标");
		waitUntil(() -> lv.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
		search.setText("车贷");
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		assertEquals("车贷周转02期", ((Invest) lv.getAdapter().getItem(0)).getTitle());
		Intent it = tapRow(main, lv, 0);
		assertEquals(TenderBidSeekActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("2", it.getStringExtra("borrowId"));
	}

	/**
	 * Covers the tender screen opened from the first invest row: its figures, ring and countdown,
	 * the input checks, the confirmation, payment through payInBrowser, and the refreshed progress
	 * shown on other screens.
	 */
	@Test
	public void tenderPaysThroughTheTrusteeshipAndListsShowTheProgress() throws Exception {
		Activity main = start();
		final ListView lv = investTab(main);
		final Activity bid = open(TenderBidSeekActivity.class, tapRow(main, lv, 0));
		waitUntil(() -> text(bid, R.id.needAmount_tv).length() > 0);
		// 80,000 still to raise at 20% progress means a 100,000 bid, so a 1,000 bid adds exactly
		// one point, the 21 awaited at the end.
		assertEquals("80,000.00", text(bid, R.id.needAmount_tv));
		assertEquals(20, drawnProgress(bid.findViewById(R.id.arcProgressBar)));
		// Only days and hours are fixed in the countdown, since minutes and seconds depend on when
		// the test runs.
		waitUntil(() -> text(bid, R.id.invest_details_remainTime).matches("9天23时\\d+分\\d+秒"));
		bid.findViewById(R.id.toBid).performClick();
		// With the amount empty, the tap gives a toast and no dialog.
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		((EditText) bid.findViewById(R.id.inputAmount)).setText("1000");
		// The expected rate comes from Calculator with the same arguments, so it tracks the
		// formula. The rate updates as the amount is typed, before any tap.
		assertEquals(Calculator.getFormattedRate(1000, 1, 12f, 3, 0), text(bid, R.id.rate));
		bid.findViewById(R.id.toBid).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定投入金额1,000.00元?", text(confirm, R.id.warn_content_tv));
		confirm.findViewById(R.id.warn_sure_bt).performClick();
		// peekNextStartedActivity leaves the Intent in place for payInBrowser to use.
		waitUntil(() -> shadowOf(bid).peekNextStartedActivity() != null);
		assertEquals("投标成功", payInBrowser(bid));
		// The balance falls by the amount bid: 199,000 here and 199,700 after the 300 bid in
		// tenderBranches, so both start from 200,000.
		assertEquals(199000, server.user("1").getDoubleValue("balance"), 0.001);
		// the refresh_index broadcast: the home tab's featured bid and the invest list show 21%
		waitUntil(() -> "21".equals(((Invest) lv.getAdapter().getItem(0)).getLoan_schedule())
				&& drawnProgress(main.findViewById(R.id.arcProgressBar)) == 21);
	}

	/**
	 * Covers share pricing, the server's amount limits, the local amount check, and the branches
	 * set by the user's isIPS and isBindCard flags.
	 */
	@Test
	public void tenderBranches() throws Exception {
		login("zhangsan", "123456");
		// shares: 3 shares of 100 are 300 yuan, sent as 3 shares, recorded as 300
		final Activity shares = tender("4");
		assertEquals("300.0", text(shares, R.id.needAmount_tv));
		Dialog d = bid(shares, "3");
		// getFormattedRate gets the yuan amount 300 next to the share count 3.
		assertEquals(Calculator.getFormattedRate(300, 3, 8f, 30, 1), text(shares, R.id.rate));
		assertEquals("确定投入金额300.00元?", text(d, R.id.warn_content_tv));
		d.findViewById(R.id.warn_sure_bt).performClick();
		waitUntil(() -> shadowOf(shares).peekNextStartedActivity() != null);
		assertEquals("投标成功", payInBrowser(shares));
		assertEquals(199700, server.user("1").getDoubleValue("balance"), 0.001);
		// below the minimum: the server's answer
		final Activity act = tender("1");
		// 50 and 90000 pass the local check and reach the server once confirmed. Its refusals
		// arrive as toasts later, hence waitUntil.
		bid(act, "50").findViewById(R.id.warn_sure_bt).performClick();
		waitUntil(() -> "投标金额不能低于100元".equals(ShadowToast.getTextOfLatestToast()));
		bid(act, "90000").findViewById(R.id.warn_sure_bt).performClick();
		waitUntil(() -> "投标金额超过剩余可投金额".equals(ShadowToast.getTextOfLatestToast()));
		// An amount this large is refused locally at once, with a toast and no dialog to confirm.
		bid(act, "99999999999");
		assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.transpwdBtn).performClick();
		assertEquals(AccountSecurityActivity.class.getName(), next(act));

		login("lisi", "abc123");
		// The wait makes sure the application holds the second user before a tender screen reads
		// it.
		waitUntil(() -> "lisi".equals(BaseApplication.getInstance().getUser_2().getUsername()));
		// A new tender screen is opened after each flag change, and the flags stay set. Without
		// isIPS the bid leads to OpenPayActivity; with isIPS alone, the low-balance dialog leads
		// to AlterCreditActivity; with isBindCard as well, confirming leads to
		// RechargeWithdrawActivity.
		Activity open = tender("1");
		bid(open, "100");
		assertEquals(OpenPayActivity.class.getName(), next(open));
		server.user("2").put("isIPS", true);
		Activity low = tender("1");
		d = bid(low, "100");
		assertEquals("余额不足", text(d, R.id.dialog_title));
		d.findViewById(R.id.warn_sure_bt).performClick();
		assertEquals(AlterCreditActivity.class.getName(), next(low));
		server.user("2").put("isBindCard", true);
		low = tender("1");
		bid(low, "100").findViewById(R.id.warn_sure_bt).performClick();
		assertEquals(RechargeWithdrawActivity.class.getName(), next(low));
	}

	/** A fragment page's view of ProjectDetailsActivity. */
	private static View page(ViewPager vp, int i) {
		// The fragment's view is null until the pager has created that page, so callers either
		// wait or switch to the page first.
		return ((FragmentPagerAdapter) vp.getAdapter()).getItem(i).getView();
	}

	@Test
	public void projectDetailsTabsSwitchByTapAndSwipe() throws Exception {
		Activity main = start();
		Intent it = tapRow(main, investTab(main), 3);
		assertEquals(ProjectDetailsActivity.class.getName(), it.getComponent().getClassName());
		Activity det = open(ProjectDetailsActivity.class, it);
		final ViewPager vp = (ViewPager) det.findViewById(R.id.mViewPager);
		// The adapter and page 0's view both come after layout, so both are awaited.
		waitUntil(() -> vp.getAdapter() != null && page(vp, 0) != null);
		final TextView name = (TextView) page(vp, 0).findViewById(R.id.borrower_info_name);
		waitUntil(() -> name.getText().length() > 0);
		// Once the borrower page has filled, no log line may contain the idNo of server user 3.
		for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
			assertTrue(log.msg, !log.msg.contains(server.user("3").getString("idNo")));
		}
		ViewGroup tabs = (ViewGroup) det.findViewById(R.id.mRadioGroup_content);
		assertEquals(6, tabs.getChildCount());
		((ViewGroup) tabs.getChildAt(3)).getChildAt(0).performClick();
		idle();
		assertEquals(3, vp.getCurrentItem());
		ListView docs = (ListView) page(vp, 3).findViewById(R.id.list);
		assertEquals(3, docs.getAdapter().getCount());
		// Changing the page the way a swipe does must select the matching tab's inner view.
		vp.setCurrentItem(5);
		idle();
		assertTrue(((ViewGroup) tabs.getChildAt(5)).getChildAt(0).isSelected());
		// The last page lists the bid's records in a pull list filled by its own fetch.
		final ListView bids = ((PullToRefreshListView) page(vp, 5).findViewById(R.id.pull_list)).getRefreshableView();
		waitUntil(() -> bids.getAdapter() != null && bids.getAdapter().getCount() > 0);

		// the older screens: a tapped tab turns the pages; the borrower page fills on opening,
		// the audit page when its tab is tapped first
		Activity old = open(ProjectDetailsActivityOld.class, it);
		final ViewPager ovp = (ViewPager) old.findViewById(R.id.mViewPager);
		waitUntil(() -> ovp.getAdapter() != null);
		ViewGroup otabs = (ViewGroup) old.findViewById(R.id.mRadioGroup_content);
		((ViewGroup) otabs.getChildAt(2)).getChildAt(0).performClick();
		// Here the tap turns the pager without an idle, and the container itself, not its inner
		// child, is marked selected.
		assertEquals(2, ovp.getCurrentItem());
		assertTrue(otabs.getChildAt(2).isSelected());
		// BidDetailsActivity takes separate id and borrowId extras.
		Activity bd = open(BidDetailsActivity.class, new Intent().putExtra("id", "3").putExtra("borrowId", "4"));
		waitUntil(() -> text(bd, R.id.borrower_info_name).length() > 0);
		// The audit text arrives after the radio_button3 tap, hence the wait.
		bd.findViewById(R.id.radio_button3).performClick();
		waitUntil(() -> text(bd, R.id.CBOAuditDetails_tv).contains("资料已审核"));
	}

	/**
	 * Opens bid 3's documents page and previews the first document's images. Also checks a row
	 * that opens nothing and paths that carry the full domain.
	 */
	@Test
	public void certificatePreviewSwipesThroughTheImages() throws Exception {
		login("zhangsan", "123456");
		Activity det = open(ProjectDetailsActivity.class, new Intent().putExtra("borrowId", "3"));
		final ViewPager vp = (ViewPager) det.findViewById(R.id.mViewPager);
		waitUntil(() -> vp.getAdapter() != null);
		vp.setCurrentItem(3);
		idle();
		ListView docs = (ListView) page(vp, 3).findViewById(R.id.list);
		// The preview Intent carries the subject name and all its images as one colon-separated
		// imgpath.
		Intent pre = tapRow(det, docs, 0);
		assertEquals("身份认证", pre.getStringExtra("AuditSubjectName"));
		Activity cert = open(CertificatePreviewActivity.class, pre);
		final ViewPager imgs = (ViewPager) cert.findViewById(R.id.autoLoop);
		// the server's images (16 px, a colour per path) replace the placeholder
		Set<Integer> want = new HashSet<Integer>();
		// Each path's expected colour comes from its hashCode, masked to RGB the same way loaded()
		// masks the pixel, so alpha plays no part in the comparison.
		for (String path : pre.getStringExtra("imgpath").split(":")) {
			want.add((path.hashCode() & 0xffffff) | 0x404040);
		}
		// The test moves to page 1 and waits until the shown server images match the expected
		// colours, then returns to page 0.
		imgs.setCurrentItem(1);
		waitUntil(() -> loaded(imgs).equals(want));
		imgs.setCurrentItem(0);
		idle();
		// Row 2 starts nothing.
		assertEquals(null, tapRow(det, docs, 2));
		// Only the first path carries DataHandler.DOMAIN, yet the pager must still give one page
		// per image: two.
		Activity web = open(CertificatePreviewActivity.class, new Intent(pre).putExtra("imgpath", DataHandler.DOMAIN + "/img/c1.png:/img/c2.png"));
		assertEquals(2, ((ViewPager) web.findViewById(R.id.autoLoop)).getAdapter().getCount());
	}

	/** Pulls the list down and lets go, as a user refreshes it. */
	private static void pullDown(ListView lv) {
		// A 600-pixel drag from y 100 to y 700 in one move, then a release at 700.
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 700, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 700, 0));
	}

	@Test
	public void myBidRecordsPageRefreshAndOpenTheBidAndItsAuditSubjects() throws Exception {
		// Seventeen invests of 100 on bid 2 for user 1, ids 100 to 116, each a minute older than
		// the one before, make the records span more than one page.
		JSONArray invests = server.state().getJSONArray("invests");
		long now = System.currentTimeMillis();
		for (int i = 0; i < 17; i++) {
			invests.add(JSON.parseObject("{id:" + (100 + i) + ",user_id:'1',bid_id:'2',amount:100,time:{time:" + (now - i * 60000) + "}}"));
		}
		// 我的投资 (the drawer's first row), its head row opens the bid records
		Activity main = start();
		// Row 0 of the drawer list opens BillActivity.
		Intent bill = tapRow(main, (ListView) main.findViewById(R.id.bnList), 0);
		Activity bills = open(BillActivity.class, bill);
		bills.findViewById(R.id.bill_bid_records).performClick();
		Intent it = shadowOf(bills).getNextStartedActivity();
		final Activity rec = open(BidRecordsActivity.class, it);
		final ListView lv = (ListView) rec.findViewById(R.id.lv_records_bill);
		// After the first page the adapter holds 12 entries, and the last of them is the footer
		// clicked below.
		waitUntil(() -> lv.getAdapter().getCount() == 12);
		// load more: the footer's 查看更多
		((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0).performClick();
		// Loading more adds ten entries, 12 to 22.
		waitUntil(() -> lv.getAdapter().getCount() == 22);
		// A newer invest on bid 4, timed a second after now, is added before the pull so that the
		// refresh fetches it.
		invests.add(JSON.parseObject("{id:200,user_id:'1',bid_id:'4',amount:300,time:{time:" + (now + 1000) + "}}"));
		pullDown(lv);
		// The refresh starts again from the first page, back to 12 entries, with the new record's
		// bid title at position 1.
		waitUntil(() -> lv.getAdapter().getCount() == 12);
		assertEquals("短期宝04期", ((BidRecordsData) lv.getAdapter().getItem(1)).getTitle());
		Intent det = tapRow(rec, lv, 1);
		final Activity bid = open(InvestDetailsActivity.class, det);
		// The details screen is filled once page_tv shows the title; page_bn then opens the bid's
		// audit subjects.
		waitUntil(() -> text(bid, R.id.page_tv).contains("短期宝04期"));
		bid.findViewById(R.id.page_bn).performClick();
		Activity subjects = open(AuditSubjectsActivity.class, shadowOf(bid).getNextStartedActivity());
		ListView list = (ListView) subjects.findViewById(R.id.inves_audit_subject_list);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("身份认证", ((TextView) row.findViewById(R.id.audit_subject_certificate)).getText().toString());
		// a reused row view shows its own subject
		row = list.getAdapter().getView(2, row, list);
		assertEquals("收入认证", ((TextView) row.findViewById(R.id.audit_subject_certificate)).getText().toString());
		// a row without images opens nothing; a 查看 row opens its images
		list.performItemClick(row, 2, 2);
		assertEquals(null, shadowOf(subjects).getNextStartedActivity());
		Intent preview = tapRow(subjects, list, 0);
		assertEquals(CertificatePreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals("身份认证", preview.getStringExtra("AuditSubjectName"));
		assertEquals("/img/c1.png:/img/c2.png", preview.getStringExtra("imgpath"));
	}

	@Test
	public void bidsOfTwoBorrowersShowTheirOwnAuditSubjects() throws Exception {
		// A bid numbered 9 of user 1 is added before any details screen fetches it.
		server.state().getJSONArray("bids").add(JSON.parseObject("{id:'9',title:'张三周转',user_id:'1',product_id:1,amount:1000,"
				+ "apr:'9.00',period:'3',period_unit:0,status:2,small_image_filename:'/img/b.png'}"));
		login("zhangsan", "123456");
		// Each entry is a borrowId followed by the expected subject names in order, so the row
		// count is the entry's length minus one.
		String[][] subjects = { { "1", "身份认证", "工作认证", "收入认证" }, { "9", "身份认证", "房产认证" } };
		for (String[] bid : subjects) {
			final Activity det = open(InvestDetailsActivity.class, new Intent().putExtra("borrowId", bid[0]));
			// page_bn gets its listener only once the details have loaded; a click before that
			// would start nothing.
			waitUntil(() -> det.findViewById(R.id.page_bn).hasOnClickListeners());
			det.findViewById(R.id.page_bn).performClick();
			ListView list = (ListView) open(AuditSubjectsActivity.class, shadowOf(det).getNextStartedActivity())
					.findViewById(R.id.inves_audit_subject_list);
			assertEquals(bid.length - 1, list.getAdapter().getCount());
			for (int i = 1; i < bid.length; i++) {
				View row = list.getAdapter().getView(i - 1, null, list);
				assertEquals(bid[i], ((TextView) row.findViewById(R.id.audit_subject_certificate)).getText().toString());
			}
		}
	}

	/** The colours of the server images that the pager's pages show. */
	private static Set<Integer> loaded(ViewPager vp) {
		// Only the ImageView children the pager has already created are read. A 16-pixel-wide
		// bitmap marks a server image, and its top-left pixel's RGB, with alpha masked off, is its
		// colour.
		Set<Integer> colours = new HashSet<Integer>();
		for (int i = 0; i < vp.getChildCount(); i++) {
			Drawable d = ((ImageView) vp.getChildAt(i)).getDrawable();
			if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 16) {
				colours.add(((BitmapDrawable) d).getBitmap().getPixel(0, 0) & 0xffffff);
			}
		}
		// The set stays empty while only placeholders show, so the caller's wait keeps polling.
		return colours;
	}
}
