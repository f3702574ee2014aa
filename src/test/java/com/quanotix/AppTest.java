package com.quanotix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quanotix.lechuang.R;
import com.quanotix.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.concurrent.Callable;

/**
 * Base of the job tests: the stand-in server runs where the app's setting points, fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		URI root = URI.create(RuntimeEnvironment.getApplication().getString(R.string.server_root));
		server = StubServer.start(root.getPort());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper, where Volley delivers its replies, until the condition holds; at most 10 s. */
	protected static void waitUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}
}
