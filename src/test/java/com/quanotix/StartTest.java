/*
 * Starts the app under Robolectric as the launcher would. After checking the application class, it
 * builds and sets up the activity named by the package's launch intent. It then waits until the
 * home tab shows a featured rate and at least one bid, prints what the tab shows, and asserts that
 * the launcher is MainActivity2.
 */
package com.quanotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotix.entity.Invest;
import com.quanotix.lechuang.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start: the manifest's application and launcher activity, and what the home tab shows. */
public class StartTest extends AppTest {

	@Test
	public void launcherShowsTheHomeTab() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		final Activity act = Robolectric.buildActivity(main, launch).setup().get();
		final TextView featured = (TextView) act.findViewById(R.id.rate_desc_tv);
		final ListView bids = (ListView) act.findViewById(R.id.home_invest_lv);
		// getAdapter is null until the list is filled, so it is tested before getCount. The
		// printing loop below then sees loaded Invest items.
		waitUntil(() -> featured.getText().length() > 0 && bids.getAdapter() != null && bids.getAdapter().getCount() > 0);

		System.out.println("First screen: " + act.getClass().getSimpleName() + ", featured bid: " + featured.getText());
		for (int i = 0; i < bids.getAdapter().getCount(); i++) {
			System.out.println("  recommended: " + ((Invest) bids.getAdapter().getItem(i)).getTitle());
		}
		assertEquals("com.quanotix.activity.MainActivity2", main.getName());
	}
}
