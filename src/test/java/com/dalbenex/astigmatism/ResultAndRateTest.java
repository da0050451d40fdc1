/*
 * Robolectric tests of the result screen's finish button and of the rate prompt it may open. Each
 * test first builds MainActivity, then drives ResultActivityAstigmatism or RateActivity. It checks
 * what ends up under rated, savedTime and firstLaunch in the default preferences, and which
 * activity is started next.
 */
package com.dalbenex.astigmatism;

import static com.dalbenex.astigmatism.TestFlowTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dalbenex.astigmatism.activities.MainActivity;
import com.dalbenex.astigmatism.activities.RateActivity;
import com.dalbenex.astigmatism.activities.ResultActivityAstigmatism;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultAndRateTest {

	private static final long HOUR = 3600000L;
	private SharedPreferences prefs;

	@Before
	public void homeScreenFirst() {
		// the home screen stores "rated" and makes the interstitial ad that the result screen asks
		Robolectric.setupActivity(MainActivity.class);
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Finishing must close the result screen in every case; callers then check whether the rate
	 * prompt followed.
	 */
	private ResultActivityAstigmatism finishResult() {
		ResultActivityAstigmatism result = Robolectric.setupActivity(ResultActivityAstigmatism.class);
		result.findViewById(R.id.finish).performClick();
		assertTrue(result.isFinishing());
		return result;
	}

	@Test
	public void firstFinishClosesTheResultAndOpensTheRatePrompt() {
		ResultActivityAstigmatism result = finishResult();
		nextStarted(result, RateActivity.class);
		// the interstitial is never ready, so nothing else opens
		assertNull(shadowOf(result).getNextStartedActivity());
	}

	@Test
	public void ratePromptWaitsFortyEightHoursAfterLaterAndNeverComesAfterRatingOrOffline() {
		// After Later (firstLaunch "no"), the prompt waits until savedTime is at least 48 hours
		// old: 47 hours starts nothing and 50 hours opens it. A stored "true" under rated, or no
		// active network, suppresses it.
		prefs.edit().putLong("savedTime", System.currentTimeMillis() - 47 * HOUR).putString("firstLaunch", "no").commit();
		assertNull(shadowOf(finishResult()).getNextStartedActivity());

		prefs.edit().putLong("savedTime", System.currentTimeMillis() - 50 * HOUR).commit();
		nextStarted(finishResult(), RateActivity.class);

		prefs.edit().putString("rated", "true").commit();
		assertNull(shadowOf(finishResult()).getNextStartedActivity());

		prefs.edit().putString("rated", "false").commit();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertNull(shadowOf(finishResult()).getNextStartedActivity());
	}

	@Test
	public void ratePromptButtonsStoreTheChoiceAndClose() {
		RateActivity rate = Robolectric.setupActivity(RateActivity.class);
		// Rate now must store rated as "true", open the market link and close.
		rate.findViewById(R.id.buttonRateNow).performClick();
		assertEquals("true", prefs.getString("rated", null));
		assertEquals(Uri.parse("market://details?id=com.dalbenex.astigmatism"), nextStarted(rate, null).getData());
		assertTrue(rate.isFinishing());

		rate = Robolectric.setupActivity(RateActivity.class);
		long before = System.currentTimeMillis();
		rate.findViewById(R.id.buttonRateLater).performClick();
		// Later stores the click time, so it must be at least the time read just before the click.
		assertTrue(prefs.getLong("savedTime", 0) >= before);
		assertEquals("no", prefs.getString("firstLaunch", null));
		assertTrue(rate.isFinishing());

		rate = Robolectric.setupActivity(RateActivity.class);
		// No thanks only closes; it stores nothing checked here and starts nothing.
		rate.findViewById(R.id.buttonNoThanks).performClick();
		assertNull(shadowOf(rate).getNextStartedActivity());
		assertTrue(rate.isFinishing());
	}

	@Test
	public void rateNowOpensTheWebPageWhenNothingHandlesTheMarketLink() {
		// With the market link unresolvable, Rate now must fall back to the http page address.
		Uri web = onlyABrowserOpensTheAppsWebPage();

		RateActivity rate = Robolectric.setupActivity(RateActivity.class);
		rate.findViewById(R.id.buttonRateNow).performClick();
		assertEquals(web, nextStarted(rate, null).getData());
	}

	/** A browser opens the app's web page and nothing opens a market: link; gives that page. */
	static Uri onlyABrowserOpensTheAppsWebPage() {
		// Only this http address gets a resolver. checkActivities(true) makes starting an intent
		// that nothing resolves throw ActivityNotFoundException, which is what the fallback paths
		// catch.
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.dalbenex.astigmatism"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		return web.getData();
	}
}
