package com.dalbenex.astigmatism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aretha.slidemenu.SlideMenu;
import com.dalbenex.astigmatism.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Test
	public void homeScreenShowsItselfAndOpensEachMenuFromItsIcon() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		SlideMenu menu = activity.getSlideMenu();
		View primary = menu.getChildAt(0);
		View secondary = menu.getChildAt(1);
		assertEquals("EYE CARE PLUS", ((TextView) activity.findViewById(R.id.eyeCarePlusText1)).getText().toString());
		assertEquals(View.VISIBLE, activity.startBtn.getVisibility());
		assertTrue(primary.findViewById(R.id.primaryMenuLike) != null);
		assertTrue(secondary.findViewById(R.id.secondaryMenuListview) != null);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		assertEquals("false", prefs.getString("rated", null));
		assertFalse(prefs.getBoolean("first_run", true));

		activity.findViewById(R.id.menu_icon_left).performClick();
		assertTrue(menu.isOpen());
		assertEquals(View.VISIBLE, primary.getVisibility());
		assertEquals(View.INVISIBLE, secondary.getVisibility());

		tap(menu, menu.getWidth() - 5, menu.getHeight() / 2);
		assertFalse(menu.isOpen());

		activity.findViewById(R.id.menu_icon_right).performClick();
		assertTrue(menu.isOpen());
		assertEquals(View.VISIBLE, secondary.getVisibility());
		assertEquals(View.INVISIBLE, primary.getVisibility());
	}

	static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
