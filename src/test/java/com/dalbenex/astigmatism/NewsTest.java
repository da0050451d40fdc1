/*
 * Robolectric tests of the news list on the home screen and of RSSParser, run against a local
 * NewsServer that is started before each test and stopped after it. The list fills in
 * asynchronously, so every check polls with waitFor, which sleeps and drains the main looper until
 * its condition holds or about five seconds pass. The list's adapter is a HeaderViewListAdapter
 * around CustomListViewAdapter, whose item maps hold the feed fields under keys such as title,
 * link, comments and pubDate. One test installs a default uncaught-exception handler to collect
 * crashes from other threads.
 */
package com.dalbenex.astigmatism;

import static com.dalbenex.astigmatism.TestFlowTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbenex.astigmatism.activities.DisPlayWebPageActivity;
import com.dalbenex.astigmatism.activities.MainActivity;
import com.dalbenex.astigmatism.adapters.CustomListViewAdapter;
import com.dalbenex.astigmatism.rss.RSSItem;
import com.dalbenex.astigmatism.rss.RSSParser;
import com.google.ads.AdView;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * The astigmatism feed, paged by the number appended after paged=; NewsServer answers it in
	 * these tests.
	 */
	private static final String FEED = "http://news.visionapps.example/category/vision-care/astigmatism/feed/?paged=";
	private static final long HOUR = 3600000L;

	private NewsServer server;
	private MainActivity main;
	private ListView list;

	@Before
	public void startTheNewsServer() throws Exception {
		server = NewsServer.start();
	}

	@After
	public void stopTheNewsServer() {
		server.stop();
		// Removes the crash collector one test installs, so it can't swallow exceptions in later
		// tests.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	private void openHomeScreen() {
		main = Robolectric.setupActivity(MainActivity.class);
		list = main.findViewById(R.id.secondaryMenuListview);
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 250 rounds of 20 ms. Idling the main looper in each round lets posted results
		// reach the views, and the final assert fails the test if the condition never held.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private CustomListViewAdapter adapter() {
		// Because of the list's footer, the list hands back a HeaderViewListAdapter, so the item
		// maps are read from the adapter it wraps.
		return (CustomListViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private int loaded() {
		// Zero until the first page has arrived and an adapter is set.
		return list.getAdapter() == null ? 0 : adapter().getCount();
	}

	@Test
	public void newsListLoadsThePagesOfTheAstigmatismFeedAsItScrollsThenShowsTheEnd() throws Exception {
		openHomeScreen();
		waitFor(() -> loaded() == NewsServer.PAGE_SIZE);
		assertEquals(View.GONE, main.findViewById(R.id.noInternetConn).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.refreshConn).getVisibility());
		// Each scroll to the last row must bring the next page. Pages 2 to 4 bring the total to 34
		// rows, and no title may mention Macular.
		for (int pages = 2; pages <= 4; pages++) {
			int before = loaded();
			list.setSelection(list.getCount() - 1);
			waitFor(() -> loaded() > before);
		}
		assertEquals(34, loaded());
		for (int i = 0; i < loaded(); i++) {
			assertFalse(adapter().getItem(i).get("title").contains("Macular"));
		}
		// One more scroll past the last page must add exactly one footer, and it reads news_end.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getFooterViewsCount() == 1);
		// The footer sits at the list's last position, after all items.
		TextView footer = (TextView) list.getAdapter().getView(list.getCount() - 1, null, list);
		assertEquals(main.getString(R.string.news_end), footer.getText().toString());
	}

	@Test
	public void refreshToastsAndLoadsOnlyWithANetwork() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network, refresh must only show noInternetToast and stay visible.
		// Restoring the saved NetworkInfo must make the next click show internetToast, load the
		// first page and hide the button.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		openHomeScreen();
		View refresh = main.findViewById(R.id.refreshConn);
		refresh.performClick();
		assertEquals(main.getString(R.string.noInternetToast), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, refresh.getVisibility());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		refresh.performClick();
		assertEquals(main.getString(R.string.internetToast), ShadowToast.getTextOfLatestToast());
		waitFor(() -> loaded() == NewsServer.PAGE_SIZE);
		assertEquals(View.GONE, refresh.getVisibility());
	}

	@Test
	public void rowShowsTitleAgeAndCommentsAndOpensTheArticleTheCommentsAndShare() throws Exception {
		openHomeScreen();
		waitFor(() -> loaded() == NewsServer.PAGE_SIZE);
		// Item 0 of the server's first page has 4 comments and a pubDate two hours old.
		HashMap<String, String> item = adapter().getItem(0);
		View row = adapter().getView(0, null, list);
		TextView title = row.findViewById(R.id.rssRowLabel);
		TextView age = row.findViewById(R.id.rssTimeLabel);
		assertEquals("New toric lenses for astigmatism reach the shops", title.getText().toString());
		assertEquals("4", ((TextView) row.findViewById(R.id.commentBtn)).getText().toString());
		// The age label is filled in after the row is built, so it is polled.
		waitFor(() -> age.getText().length() > 0);
		assertEquals("2 " + main.getString(R.string.timehours), age.getText().toString());

		// Opening an article marks it read: the row turns light grey (0xfff1f1f1) and the
		// preference keyed by its link holds the string "true".
		title.performClick();
		assertEquals(0xfff1f1f1, ((ColorDrawable) row.findViewById(R.id.rssRowLayout).getBackground()).getColor());
		assertEquals("true", PreferenceManager.getDefaultSharedPreferences(main).getString(item.get("link"), null));
		Intent article = nextStarted(main, DisPlayWebPageActivity.class);
		assertEquals(item.get("link"), article.getStringExtra("page_url"));
		// Builds the page activity from the very intent the click started, to check that its
		// WebView loads the page_url extra.
		DisPlayWebPageActivity page = Robolectric.buildActivity(DisPlayWebPageActivity.class, article).setup().get();
		WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(item.get("link"), shadowOf(webView).getLastLoadedUrl());

		// The comments button opens the same activity with the comments address; share sends the
		// article link through a chooser.
		row.findViewById(R.id.commentBtn).performClick();
		assertEquals(item.get("comments"), nextStarted(main, DisPlayWebPageActivity.class).getStringExtra("page_url"));
		row.findViewById(R.id.fbShareBtn).performClick();
		Intent share = nextStarted(main, null);
		assertEquals(item.get("link"), ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void parserGivesEmptyStringsForMissingElementsAndNoItemsForAPageTheServerRefuses() {
		// %25 is a percent-encoded percent sign in the paged value, and the server still answers
		// with a full page. Page 5 is refused, so the parser catches the failure and returns an
		// empty list.
		List<RSSItem> items = new RSSParser().getRSSFeedItems(FEED + "%25");
		assertEquals(NewsServer.PAGE_SIZE, items.size());
		assertEquals("How a simple line chart shows astigmatism", items.get(1).getTitle());
		// getValue gives "" because item 1 has no slash:comments element.
		assertEquals("", items.get(1).getSlashComments());
		assertEquals(items.get(1).getLink() + "#comments", items.get(1).getComments());
		assertTrue(items.get(1).getDescription().startsWith(items.get(1).getTitle()));
		assertTrue(items.get(1).getPubdate().endsWith("+0000"));
		assertTrue(new RSSParser().getRSSFeedItems(FEED + "5").isEmpty());
	}

	@Test
	public void rowsLabelTheirAgeInHoursDaysOrMonthsAndEveryAdRowStandsInItsPlace() throws Exception {
		openHomeScreen();
		// RFC 822 dates as feeds carry them, in UTC and with English day and month names, so the
		// labels don't depend on the machine's locale.
		SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
		rfc822.setTimeZone(TimeZone.getTimeZone("UTC"));
		long now = System.currentTimeMillis();
		// the last 12:00 UTC, whose hour reads as 0 in a 12-hour pattern
		long noon = now - now % (24 * HOUR) + 12 * HOUR - (now % (24 * HOUR) < 12 * HOUR ? 24 * HOUR : 0);
		// Whole hours since that noon, 0 to 23. At 15:30 UTC the noon is today's, so this gives 3
		// and the plural label. At 09:00 it is yesterday's noon, giving 21. 0 or 1 takes the
		// singular.
		long sinceNoon = (now - noon) / HOUR;
		// Pairs of pubDate and expected label. Ages round down to whole hours, then days, then
		// months: 13.5 h gives 13 hours, 30 h gives 1 day, 73 h gives 3 days, 40 days gives 1
		// month and 70 days gives 2 months. Empty, unparseable and future dates must leave the
		// label empty.
		String[][] ages = {
				{ rfc822.format(new Date(noon)), sinceNoon + " " + main.getString(sinceNoon > 1 ? R.string.timehours : R.string.timehour) },
				{ rfc822.format(new Date(now - HOUR / 2)), "0 " + main.getString(R.string.timehour) },
				{ rfc822.format(new Date(now - 13 * HOUR - HOUR / 2)), "13 " + main.getString(R.string.timehours) },
				{ rfc822.format(new Date(now - 30 * HOUR)), "1 " + main.getString(R.string.timeday) },
				{ rfc822.format(new Date(now - 72 * HOUR - HOUR)), "3 " + main.getString(R.string.timedays) },
				{ rfc822.format(new Date(now - 40 * 24 * HOUR)), "1 " + main.getString(R.string.timemonth) },
				{ rfc822.format(new Date(now - 70 * 24 * HOUR)), "2 " + main.getString(R.string.timemonths) },
				{ "", "" },
				{ "yesterday", "" },
				{ rfc822.format(new Date(now + 5 * HOUR)), "" } };
		List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < 30; i++) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("title", "Post " + i);
			item.put("link", "http://news.visionapps.example/post-" + i + "/");
			// row 5 is an ad row; it and the rows after the ages have no pubDate
			if (i != 5 && i <= ages.length) {
				item.put("pubDate", ages[i < 5 ? i : i - 1][0]);
			}
			items.add(item);
		}
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		// Collects exceptions thrown on other threads instead of letting them go unseen; the last
		// assert requires that none arrived.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		CustomListViewAdapter adapter = new CustomListViewAdapter(main, items);
		TextView[] labels = new TextView[ages.length];
		for (int i = 0; i < ages.length; i++) {
			// Positions 0 to 4 and 6 to 10 match the item indices that got ages 0 to 9, skipping
			// the ad row at 5.
			labels[i] = adapter.getView(i < 5 ? i : i + 1, null, list).findViewById(R.id.rssTimeLabel);
		}
		// labels[5] is the 1-day row. Once it is filled, the sleep and the idle give the remaining
		// labels, including those that must stay empty, time to settle.
		waitFor(() -> labels[5].getText().length() > 0);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < ages.length; i++) {
			assertEquals(ages[i][0], ages[i][1], labels[i].getText().toString());
		}

		for (int i = 0; i < 30; i++) {
			// An AdView is expected at exactly positions 5, 14, 21 and 28 of the 30, and an
			// ordinary row everywhere else.
			boolean ad = i == 5 || i == 14 || i == 21 || i == 28;
			assertEquals("row " + i, ad, adapter.getView(i, null, list) instanceof AdView);
		}
		// Marks item 11 read through the same preference a title click writes. A new row for it
		// must be grey, and reusing that row for unread item 12 must clear the background.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("http://news.visionapps.example/post-11/", "true").commit();
		View row = adapter.getView(11, null, list);
		assertEquals(0xfff1f1f1, ((ColorDrawable) row.getBackground()).getColor());
		assertEquals(null, adapter.getView(12, row, list).getBackground());

		// a recycled row shows its own item's age, never the one of the item it showed before
		row = adapter.getView(0, null, list);
		TextView label = row.findViewById(R.id.rssTimeLabel);
		waitFor(() -> label.getText().length() > 0);
		// Reuses the row for item 1 and at once for item 12, which has no pubDate, while item 1's
		// age may still be pending; the label must end empty and nothing may crash.
		adapter.getView(12, adapter.getView(1, row, list), list);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", label.getText().toString());
		assertEquals(new ArrayList<Throwable>(), crashes);
	}
}
