/*
 * Robolectric tests of the home screen and the screens it opens. Each test builds an activity
 * through its lifecycle, drives it with clicks or raw touch events, and checks its views, the
 * stored preferences and the intents it starts. Started intents are taken one at a time with
 * TestFlowTest.nextStarted, so each click is checked against the intent it caused before the next
 * click. The slide menu's children are read by index: child 0 holds the primary menu and child 1
 * the secondary one, in the order the layouts are inflated into it.
 */
package com.dalbenex.astigmatism;

import static com.dalbenex.astigmatism.TestFlowTest.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.aretha.slidemenu.SlideMenu;
import com.dalbenex.astigmatism.activities.HelpActivity;
import com.dalbenex.astigmatism.activities.MainActivity;
import com.dalbenex.astigmatism.activitygroup.ContentActivity;
import com.dalbenex.astigmatism.activitygroup.PrimaryActivity;
import com.dalbenex.astigmatism.activitygroup.SecondaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Test
	public void homeScreenShowsItselfAndOpensEachMenuFromItsIcon() {
		// setupActivity runs the lifecycle up to a visible, resumed activity, so the checks below
		// see the state after onCreate's preference writes.
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		SlideMenu menu = activity.getSlideMenu();
		View primary = menu.getChildAt(0);
		View secondary = menu.getChildAt(1);
		assertEquals("EYE CARE PLUS", ((TextView) activity.findViewById(R.id.eyeCarePlusText1)).getText().toString());
		assertEquals(View.VISIBLE, activity.startBtn.getVisibility());
		assertTrue(primary.findViewById(R.id.primaryMenuLike) != null);
		assertTrue(secondary.findViewById(R.id.secondaryMenuListview) != null);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// The first launch stores "rated" as the string "false", not as a boolean, and clears
		// first_run; reading either key with the other type would throw ClassCastException.
		assertEquals("false", prefs.getString("rated", null));
		assertFalse(prefs.getBoolean("first_run", true));

		// Each icon opens its own side of the menu. The other side is made INVISIBLE rather than
		// GONE, so it keeps its place in the layout.
		activity.findViewById(R.id.menu_icon_left).performClick();
		assertTrue(menu.isOpen());
		assertEquals(View.VISIBLE, primary.getVisibility());
		assertEquals(View.INVISIBLE, secondary.getVisibility());

		// A tap 5 pixels from the right edge, at half height, must close the open primary menu
		// before the right icon is tried.
		tap(menu, menu.getWidth() - 5, menu.getHeight() / 2);
		assertFalse(menu.isOpen());

		activity.findViewById(R.id.menu_icon_right).performClick();
		assertTrue(menu.isOpen());
		assertEquals(View.VISIBLE, secondary.getVisibility());
		assertEquals(View.INVISIBLE, primary.getVisibility());
	}

	@Test
	public void primaryMenuOpensItsPagesSharesAndRates() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// buttons and pages are parallel arrays: a click on buttons[i] must start an ACTION_VIEW
		// intent for pages[i]. A new button needs its page at the same index; the rate button is
		// the one that gives a market link.
		int[] buttons = { R.id.primaryMenuLike, R.id.primaryMenuFollow, R.id.primaryMenuPlus, R.id.primaryMenuRateBtn, R.id.primaryMenuApps };
		String[] pages = { "https://www.facebook.com/visionapps", "https://twitter.com/appmaker", "https://plus.google.com/+VisionApps/posts",
				"market://details?id=com.dalbenex.astigmatism", "https://play.google.com/store/apps/details?id=com.dalbenex.eyecareplus" };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			Intent page = nextStarted(activity, null);
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals(pages[i], page.getDataString());
		}
		// Sharing goes through a chooser, so the store page is read as EXTRA_TEXT of the wrapped
		// intent, not of the chooser itself.
		activity.findViewById(R.id.primaryMenuShareBtn).performClick();
		Intent share = nextStarted(activity, null);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.dalbenex.astigmatism",
				((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void primaryMenuRatesOnTheWebWhenNothingHandlesTheMarketLink() {
		// The helper registers a resolver for the http page only and makes unresolved intents
		// fail, so the rate button has to fall back to that web address.
		Uri web = ResultAndRateTest.onlyABrowserOpensTheAppsWebPage();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.primaryMenuRateBtn).performClick();
		assertEquals(web, nextStarted(activity, null).getData());
	}

	@Test
	public void soundCheckboxAndItsRowStoreMuteBothWays() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// mute is stored as true before the activity exists, so the checkbox must start unchecked:
		// checked means sound on, the inverse of the stored flag.
		prefs.edit().putBoolean("mute", true).commit();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		CheckBox sound = activity.findViewById(R.id.chkSound);
		assertFalse(sound.isChecked());
		sound.performClick();
		assertTrue(sound.isChecked());
		assertFalse(prefs.getBoolean("mute", true));
		// Clicking the row toggles the same checkbox and flag as clicking the box itself; a second
		// click returns both to sound on.
		activity.findViewById(R.id.primaryMenuApps2).performClick();
		assertFalse(sound.isChecked());
		assertTrue(prefs.getBoolean("mute", false));
		activity.findViewById(R.id.primaryMenuApps2).performClick();
		assertTrue(sound.isChecked());
		assertFalse(prefs.getBoolean("mute", true));
	}

	@Test
	public void topIconsShowTheInfoTheHelpAndAMailToSupport() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.mainMenuInfo).performClick();
		// The latest dialog is the info dialog. Its message view is found by android.R.id.message,
		// the id Utilities.createInfoDialog also uses to set the typeface.
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(info.isShowing());
		assertEquals(activity.getString(R.string.info_text), ((TextView) info.findViewById(android.R.id.message)).getText().toString());

		activity.findViewById(R.id.mainMenuHelp).performClick();
		// Only the class of the started activity is checked here; the help screen itself is built
		// in the next test.
		nextStarted(activity, HelpActivity.class);

		activity.findViewById(R.id.mainMenuContact).performClick();
		// The contact mail, like the share, arrives inside a chooser, so the ACTION_SEND intent is
		// read from EXTRA_INTENT.
		Intent mail = (Intent) nextStarted(activity, null).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "support@appmaker.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(activity.getString(R.string.mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.mail_body), mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void helpShowsTheHelpTextAndBackClosesIt() {
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		// HelpActivity uses no layout file: its content is a ScrollView whose only child is the
		// TextView, so the text is found by position under android.R.id.content.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(help.getString(R.string.help_text), ((TextView) scroll.getChildAt(0)).getText().toString());
		help.onBackPressed();
		assertTrue(help.isFinishing());
	}

	@Test
	public void activityGroupScreensOpenTheirLayoutsAndTheMenusListTheData() {
		// ContentActivity must put exactly one root view into its content.
		ViewGroup content = Robolectric.setupActivity(ContentActivity.class).findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
		String[] data = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.data);
		// Both menu screens must list R.array.data in order on a white background; the
		// ColorDrawable cast fails if the background is set in any other way.
		for (Class<? extends FragmentActivity> screen : Arrays.asList(PrimaryActivity.class, SecondaryActivity.class)) {
			ListView list = Robolectric.setupActivity(screen).findViewById(android.R.id.list);
			assertEquals(Color.WHITE, ((ColorDrawable) list.getBackground()).getColor());
			assertEquals(data.length, list.getAdapter().getCount());
			assertEquals(data[0], list.getAdapter().getItem(0).toString());
		}
	}

	/**
	 * A down and then an up 50 ms later at the same point. That is well short of a long press, so
	 * it reads as a tap. The last argument of obtain is the meta state.
	 */
	static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
