/*
 * Robolectric tests that drive the eye test screen by screen: the start button and its hint
 * dialog, the chart, the answers and the result, and they check the singleton data holder those
 * screens share. Each activity is built from the intent its predecessor started, so every step
 * follows what the app itself launched. idle runs the main looper's delayed tasks, which is how
 * the dialogs' and charts' timers fire. nextStarted consumes one started intent and checks its
 * target, and swipe sends a short horizontal fling.
 */
package com.dalbenex.astigmatism;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalbenex.astigmatism.activities.AnswersActivityAstigmatism;
import com.dalbenex.astigmatism.activities.HelpActivity;
import com.dalbenex.astigmatism.activities.MainActivity;
import com.dalbenex.astigmatism.activities.ResultActivityAstigmatism;
import com.dalbenex.astigmatism.activities.TestActivityAstigmatism;
import com.dalbenex.astigmatism.util.DataHolderAstigmatism;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TestFlowTest {

	@Before
	public void freshTest() {
		freshDataHolder();
	}

	/** The data holder outlives a test, as it outlives an activity: each test starts from a new run. */
	static void freshDataHolder() {
		DataHolderAstigmatism.getInstance().clearData();
		DataHolderAstigmatism.getInstance().setSHOW_HINT(true);
		// Fixed order 0,1,2,3, so question number n shows chart n in the tests below.
		DataHolderAstigmatism.getInstance().setQuestions(new ArrayList<Integer>(Arrays.asList(0, 1, 2, 3)));
	}

	@Test
	public void startLeadsThroughHintsChartsAndAnswersToEachEyesResult() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.startBtn.performClick();
		Dialog hint = ShadowDialog.getLatestDialog();
		TextView top = hint.findViewById(R.id.hintTextTop);
		View next = hint.findViewById(R.id.hintTextNext);
		// Each Next advances the hint: after the second the text asks for a swipe, the third shows
		// hint_right, and 500 ms later it turns by itself to hint_text with the grid shown.
		next.performClick();
		next.performClick();
		assertEquals(main.getString(R.string.hint_swipe), top.getText().toString());
		next.performClick();
		assertEquals(main.getString(R.string.hint_right), top.getText().toString());
		idle(500);
		assertEquals(main.getString(R.string.hint_text), top.getText().toString());
		assertEquals(View.VISIBLE, hint.findViewById(R.id.hintGrid).getVisibility());
		next.performClick();
		// The dialog closes only after a delay, so the clock runs 300 ms before checking it.
		idle(300);
		assertFalse(hint.isShowing());
		Intent intent = nextStarted(main, TestActivityAstigmatism.class);

		// A negative dx flings left on the chart, which opens the answers for the same question.
		for (int question = 0; question < 4; question++) {
			ActivityController<TestActivityAstigmatism> chart = Robolectric.buildActivity(TestActivityAstigmatism.class, intent).setup();
			swipe(chart.get().findViewById(android.R.id.content), -300);
			ActivityController<AnswersActivityAstigmatism> answers = Robolectric
					.buildActivity(AnswersActivityAstigmatism.class, nextStarted(chart.get(), AnswersActivityAstigmatism.class)).setup();
			chart.pause().stop().destroy();
			// only the first answer flags an eye: the left one, under test for questions 0 and 1
			answers.get().findViewById(question == 0 ? R.id.answerBtn1 : R.id.answerBtn4).performClick();
			idle(200);
			// After the second answer the left eye is done, and a dialog for the next eye appears;
			// Skip closes it after a delay.
			if (question == 1) {
				Dialog nextEye = ShadowDialog.getLatestDialog();
				assertTrue(nextEye.isShowing());
				nextEye.findViewById(R.id.hintTextSkip).performClick();
				idle(300);
				assertFalse(nextEye.isShowing());
			}
			// The fourth answer leads to the result instead of another chart.
			intent = nextStarted(answers.get(), question < 3 ? TestActivityAstigmatism.class : ResultActivityAstigmatism.class);
			answers.pause().stop().destroy();
		}

		ResultActivityAstigmatism result = Robolectric.buildActivity(ResultActivityAstigmatism.class, intent).setup().get();
		assertEquals(result.getString(R.string.eyetextnegative_long), ((TextView) result.findViewById(R.id.leftEyeText)).getText().toString());
		assertEquals(result.getString(R.string.eyetextpositive), ((TextView) result.findViewById(R.id.rightEyeText)).getText().toString());
		// Showing the result resets the holder: the left-eye flag is cleared and the question
		// number is back to 0.
		assertFalse(DataHolderAstigmatism.getInstance().is_LEFT_EYE_LONG());
		assertEquals(0, DataHolderAstigmatism.getInstance().getQuestionNumber());
	}

	@Test
	public void answersCountForTheLeftEyeUntilTheHintForTheRightOne() {
		// Answers screens are built with no intent, so each reads its question from the holder
		// alone, and the next-eye dialog is left open; the expected counters, eye flags and
		// question number below are what this exact sequence must produce.
		int[] picked = { R.id.answerBtn4, R.id.answerBtn1, R.id.answerBtn4, R.id.answerBtn4 };
		for (int answer : picked) {
			ActivityController<AnswersActivityAstigmatism> answers = Robolectric.buildActivity(AnswersActivityAstigmatism.class).setup();
			answers.get().findViewById(answer).performClick();
			idle(200);
			answers.pause().stop().destroy();
		}
		DataHolderAstigmatism holder = DataHolderAstigmatism.getInstance();
		assertEquals(1, holder.getLeftEyeAnswerCounter());
		assertTrue(holder.is_LEFT_EYE_LONG());
		assertEquals(2, holder.getRightEyeAnswerCounter());
		assertFalse(holder.is_RIGHT_EYE_LONG());
		assertEquals(3, holder.getQuestionNumber());
	}

	@Test
	public void swipeRightAndBackOnTheAnswersReturnToTheSameChart() {
		DataHolderAstigmatism.getInstance().setQuestionNumber(2);
		AnswersActivityAstigmatism answers = Robolectric.setupActivity(AnswersActivityAstigmatism.class);
		// A positive dx flings right, back to the chart; the question number must stay 2 on this
		// path and on Back.
		swipe(answers.findViewById(R.id.answersLayout), 300);
		nextStarted(answers, TestActivityAstigmatism.class);
		assertTrue(answers.isFinishing());

		answers = Robolectric.setupActivity(AnswersActivityAstigmatism.class);
		answers.onBackPressed();
		nextStarted(answers, TestActivityAstigmatism.class);
		assertEquals(2, DataHolderAstigmatism.getInstance().getQuestionNumber());
	}

	@Test
	public void skipOpensTheChartUnlessTheHintIsClosedFirst() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.startBtn.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.hintTextSkip).performClick();
		idle(300);
		nextStarted(main, TestActivityAstigmatism.class);

		main.startBtn.performClick();
		Dialog hint = ShadowDialog.getLatestDialog();
		hint.findViewById(R.id.hintTextSkip).performClick();
		// Back on the dialog, before Skip's delay has run, must cancel the pending launch; a full
		// second passes with nothing started.
		hint.onBackPressed();
		idle(1000);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void chartDrawsItsQuestionAndOpensTheAnswersAfterFiveSecondsIgnoringLateSwipes() {
		// Per question: the number of circles drawn, then of lines drawn.
		int[][] drawn = new int[4][];
		for (int question = 0; question < 4; question++) {
			DataHolderAstigmatism.getInstance().setQuestionNumber(question);
			View chart = Robolectric.setupActivity(TestActivityAstigmatism.class).findViewById(android.R.id.content);
			// The shadow canvas records each draw call, so the chart is drawn into an offscreen
			// bitmap of its own size.
			Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
			chart.draw(canvas);
			drawn[question] = new int[] { shadowOf(canvas).getCirclePaintHistoryCount(), shadowOf(canvas).getLinePaintHistoryCount() };
		}
		assertArrayEquals(drawn[0], drawn[2]);
		// Questions 0 and 2 draw the same shapes, several circles and no lines; 1 draws one circle
		// and lines; 3 draws only lines, more than 1.
		assertTrue(drawn[0][0] > 1 && drawn[0][1] == 0);
		assertTrue(drawn[1][0] == 1 && drawn[1][1] > 0);
		assertTrue(drawn[3][0] == 0 && drawn[3][1] > drawn[1][1]);

		TestActivityAstigmatism chart = Robolectric.setupActivity(TestActivityAstigmatism.class);
		// At 4.5 s a swipe no longer opens the answers; the 5 s timer does it on its own.
		idle(4500);
		swipe(chart.findViewById(android.R.id.content), -300);
		assertNull(shadowOf(chart).getNextStartedActivity());
		idle(500);
		nextStarted(chart, AnswersActivityAstigmatism.class);
		assertTrue(chart.isFinishing());
	}

	@Test
	public void pauseMenuStopsTheChartAndOffersHomeSoundHelpAndShare() {
		DataHolderAstigmatism.getInstance().setQuestionNumber(2);
		ActivityController<TestActivityAstigmatism> chart = Robolectric.buildActivity(TestActivityAstigmatism.class).setup();
		Dialog menu = pauseMenu(chart.get());
		// Past the 5 s timer: with the menu open nothing starts, so the menu holds the chart.
		idle(6000);
		assertNull(shadowOf(chart.get()).getNextStartedActivity());
		checkPauseMenu(chart.get(), menu);

		// Home in checkPauseMenu reset the question number to 0, so it is set again.
		DataHolderAstigmatism.getInstance().setQuestionNumber(2);
		AnswersActivityAstigmatism answers = Robolectric.setupActivity(AnswersActivityAstigmatism.class);
		checkPauseMenu(answers, pauseMenu(answers));
	}

	private static Dialog pauseMenu(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		return menu;
	}

	private static void checkPauseMenu(Activity activity, Dialog menu) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		View mute = menu.findViewById(R.id.menuSoundMute);
		View unmute = menu.findViewById(R.id.menuSoundUnmute);
		mute.performClick();
		// The mute state is kept in default shared preferences under "mute", and only one of the
		// two buttons is visible at a time.
		assertTrue(prefs.getBoolean("mute", false));
		assertEquals(View.INVISIBLE, mute.getVisibility());
		assertEquals(View.VISIBLE, unmute.getVisibility());
		unmute.performClick();
		assertFalse(prefs.getBoolean("mute", true));
		assertEquals(View.VISIBLE, mute.getVisibility());

		menu.findViewById(R.id.menuShare).performClick();
		// The chooser intent has no component, hence null; the shared text sits in its wrapped
		// intent.
		Intent share = nextStarted(activity, null);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("com.dalbenex.astigmatism"));
		menu.findViewById(R.id.menuHelp).performClick();
		assertFalse(menu.isShowing());
		nextStarted(activity, HelpActivity.class);

		menu = pauseMenu(activity);
		// Cleared first so that the assertion below proves Home sets it back to true.
		DataHolderAstigmatism.getInstance().setSHOW_HINT(false);
		menu.findViewById(R.id.menuHome).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(0, DataHolderAstigmatism.getInstance().getQuestionNumber());
		assertTrue(DataHolderAstigmatism.getInstance().isSHOW_HINT());
	}

	@Test
	public void backOnTheChartAsksToLeaveWhileTheTimersWait() {
		DataHolderAstigmatism.getInstance().setQuestionNumber(1);
		TestActivityAstigmatism chart = Robolectric.setupActivity(TestActivityAstigmatism.class);
		chart.onBackPressed();
		Dialog leave = ShadowDialog.getLatestDialog();
		leave.findViewById(R.id.popup_no).performClick();
		assertFalse(leave.isShowing());
		// After No the chart's timers stay stopped: nothing starts and the chart does not finish,
		// even 6 s later.
		idle(6000);
		assertNull(shadowOf(chart).getNextStartedActivity());
		assertFalse(chart.isFinishing());

		chart.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_yes).performClick();
		assertTrue(chart.isFinishing());
		// Yes finishes the chart and sends the question number back to 0.
		assertEquals(0, DataHolderAstigmatism.getInstance().getQuestionNumber());
	}

	@Test
	@Config(shadows = RecordingSoundPool.class)
	public void spokenHelpAndFirstQuestionPlayUnlessMuted() throws InterruptedException {
		// Runs with sound on, then muted; sound is expected only when not muted.
		for (boolean mute : new boolean[] { false, true }) {
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("mute", mute).commit();
			// The list is static and outlives each pass, so the pools of the previous pass are
			// dropped.
			RecordingSoundPool.pools.clear();
			MainActivity main = Robolectric.setupActivity(MainActivity.class);
			main.startBtn.performClick();
			View next = ShadowDialog.getLatestDialog().findViewById(R.id.hintTextNext);
			next.performClick();
			next.performClick();
			next.performClick();
			idle(500);
			// The hint clicks above changed the holder, so it is reset, and the answers screen
			// opens on question 0.
			freshDataHolder();
			Robolectric.setupActivity(AnswersActivityAstigmatism.class);
			// A wait in wall-clock time rather than looper time, before the recorded pools are
			// read.
			Thread.sleep(1500);
			assertEquals(!mute, RecordingSoundPool.played(R.raw.help));
			assertEquals(!mute, RecordingSoundPool.played(R.raw.question));
		}
	}

	/** Keeps every sound pool that loads a sound, since the activities keep none. */
	@Implements(SoundPool.class)
	public static class RecordingSoundPool extends ShadowSoundPool {
		/**
		 * Copy-on-write, so the iteration in played stays valid even if a pool is added meanwhile.
		 */
		static final List<ShadowSoundPool> pools = new CopyOnWriteArrayList<ShadowSoundPool>();

		@Implementation
		@Override
		protected int load(Context context, int resId, int priority) {
			// A pool is added once per sound it loads; duplicates are harmless, since played stops
			// at the first match.
			pools.add(this);
			return super.load(context, resId, priority);
		}

		static boolean played(int resId) {
			for (ShadowSoundPool pool : pools) {
				if (pool.wasResourcePlayed(resId)) {
					return true;
				}
			}
			return false;
		}
	}

	static void idle(long millis) {
		// The main looper is paused under Robolectric, so tasks posted with a delay run only when
		// its clock is advanced here, in time order.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
		// Removes the intent from the queue, so each call consumes one start; if nothing was
		// started, intent is null and the next line throws, failing the test.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A null expected matches an implicit intent, one with no component.
		assertEquals(expected == null ? null : expected.getName(), intent.getComponent() == null ? null : intent.getComponent().getClassName());
		return intent;
	}

	/** A quick horizontal fling across the view, dx pixels long. */
	static void swipe(View view, float dx) {
		long down = SystemClock.uptimeMillis();
		// The fling is centred on the view: width 480 and dx -300 give x from 390 to 240 to 90.
		float x = view.getWidth() / 2f - dx / 2, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Steps of 20 ms make the move quick, 300 px in 40 ms, so it reads as a fling and not as a
		// slow drag.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, x + dx, y, 0));
	}
}
