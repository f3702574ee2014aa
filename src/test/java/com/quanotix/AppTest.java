/*
 * Drives the app under Robolectric against a StubServer that each test gets fresh. Before each
 * test, startServer starts the server on the port of the app's server_root string, and after each
 * test stopServer shuts it down. Subclasses seed and inspect the server's state through the shared
 * server field. The helpers stand in for the user: login types into LoginActivity, waitUntil runs
 * the main looper and polls, smsCode waits for the sent code, and payInBrowser acts as the WebView
 * of a payment screen. Call payInBrowser only after the caller has started that payment screen.
 */
package com.quanotix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.quanotix.activity.LoginActivity;
import com.quanotix.lechuang.R;
import com.quanotix.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.Callable;

/**
 * Base of the job tests: the stand-in server runs where the app's setting points, fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Replaced by every startServer call, so a test that stops the server and calls startServer
	 * again leaves the new instance here for stopServer to shut down.
	 */
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// Only the port of the app's configured root is passed on, so the app's requests built
		// from that root reach this server.
		URI root = URI.create(RuntimeEnvironment.getApplication().getString(R.string.server_root));
		server = StubServer.start(root.getPort());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Logs in through LoginActivity, as a user does. */
	protected static void login(String name, String pwd) throws Exception {
		// setup() takes the activity through create, start and resume, so its views are ready to
		// be typed into.
		LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) act.findViewById(R.id.login_name)).setText(name);
		((EditText) act.findViewById(R.id.login_pwd)).setText(pwd);
		act.findViewById(R.id.login_bt).performClick();
		// A successful login finishes LoginActivity; if it never does, waitUntil fails the test
		// after its timeout.
		waitUntil(act::isFinishing);
	}

	/**
	 * Plays the browser's part for the WebViewPaymentActivity that the caller started: fetches the page its form
	 * (or, for "开户", its URL) leads to from the server, tells the WebViewClient that the page started there, reports
	 * the load complete and hands the page's HTML to localObj.showResult, as the WebView would; then confirms the
	 * result dialog. Returns the result dialog's message.
	 */
	protected static String payInBrowser(Activity caller) throws Exception {
		// This call consumes the started intent, so a later call returns the next one.
		Intent pay = shadowOf(caller).getNextStartedActivity();
		Activity web = Robolectric.buildActivity(com.quanotix.trusteeship.WebViewPaymentActivity.class, pay).setup().get();
		String html = pay.getStringExtra("html");
		// When the extra holds no form action, the whole extra is used as the URL, which is the
		// account-opening case.
		String url = html;
		Matcher m = Pattern.compile("action=['\"]([^'\"]+)['\"]").matcher(html);
		if (m.find()) {
			url = m.group(1);
		}
		// A plain GET on the action URL; no form fields are sent.
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = con.getInputStream();
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at end of stream, which stops the copy.
		for (int n; (n = in.read(buf)) > 0; ) {
			page.write(buf, 0, n);
		}
		in.close();
		WebView webView = (WebView) web.findViewById(R.id.webView);
		// The favicon is null here, as it is for a page that has only just started.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
		// Progress 100 is what tells the activity the page has finished loading.
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		Object js = shadowOf(webView).getJavascriptInterface("localObj");
		Method show = js.getClass().getMethod("showResult", String.class);
		// Lets the call work even when the interface class itself is not public.
		show.setAccessible(true);
		// the page's script calls in on the WebView's own thread
		Thread bridge = new Thread(() -> {
			try {
				show.invoke(js, page.toString("UTF-8"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Started and joined so that showResult has returned before the main looper runs whatever
		// it posted.
		bridge.start();
		bridge.join();
		// Runs the work that showResult posted, which shows the result dialog.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		String msg = ((android.widget.TextView) dialog.findViewById(R.id.dialog_common_msg)).getText().toString();
		dialog.findViewById(R.id.dialog_common_ok).performClick();
		// Runs what the OK click posts, so its effects have happened by the time the message is
		// returned.
		shadowOf(Looper.getMainLooper()).idle();
		return msg;
	}

	/** The SMS code the server sent to the phone, once the app has shown that it was sent. */
	protected String smsCode(String phone) throws Exception {
		// Both are needed: the server records the code before the app's toast confirms it was
		// sent.
		waitUntil(() -> server.lastSmsCode(phone) != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		return server.lastSmsCode(phone);
	}

	/** Runs the main looper, where Volley delivers its replies, until the condition holds; at most 10 s. */
	protected static void waitUntil(Callable<Boolean> done) throws Exception {
		// 200 rounds with a 50 ms sleep give about 10 s in total.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			// The sleep gives Volley's network threads time to answer before the looper runs
			// again.
			Thread.sleep(50);
		}
		fail("timed out");
	}
}
