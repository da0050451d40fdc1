/*
 * Shows a full-screen prompt asking the user to rate the app, with three buttons that each send an
 * analytics event and then close the screen. The rate button writes "rated" = "true" to the
 * default shared preferences and opens the store listing, first through the market scheme and then
 * through a web URL. The later button stores the current time under "savedTime" and sets
 * "firstLaunch" to "no"; the result screen reads both to decide when to show this prompt again.
 * Analytics activity tracking is tied to onStart and onStop.
 */
package com.dalbenex.astigmatism.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalbenex.astigmatism.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.Locale;

public class RateActivity extends Activity {

	private Typeface type;
	/**
	 * Set true only once the market-scheme intent starts; the web fallback below runs only while
	 * it is still false.
	 */
	protected boolean SUCCESS_REQUEST = false;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private Long savedDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_rate);

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = prefs.edit();

		// A missing or unreadable font asset is only logged; type then stays null and the views
		// keep their layout font.
		try {
			type = Typeface.createFromAsset(getAssets(), "ProximaNova-Light.otf");
		} catch (Exception e) {
			e.printStackTrace();
		}

		TextView smileText = (TextView) findViewById(R.id.alwaysSimle);
		TextView rateQuestion = (TextView) findViewById(R.id.rateQuestion);
		Button buttonRateNow = (Button) findViewById(R.id.buttonRateNow);
		Button buttonRateLater = (Button) findViewById(R.id.buttonRateLater);
		Button buttonNoThanks = (Button) findViewById(R.id.buttonNoThanks);

		if (type != null) {
			smileText.setTypeface(type);
			rateQuestion.setTypeface(type);
			buttonRateNow.setTypeface(type);
			buttonRateLater.setTypeface(type);
			buttonNoThanks.setTypeface(type);
		}

		// For the "hy" language the three button labels are fixed at 15sp, overriding the size
		// from the layout.
		if (Locale.getDefault().getLanguage().equalsIgnoreCase("hy")) {
			buttonRateNow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			buttonRateLater.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			buttonNoThanks.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}

		buttonRateNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EasyTracker easyTracker = EasyTracker.getInstance(RateActivity.this);
				easyTracker.send(MapBuilder.createEvent("ui_action", "button_press", "Rate now button pressed", null).build());

				editor  = prefs.edit();

				// Stored as the string "true", not a boolean; the result screen opens this prompt
				// only while the value is exactly "false", so rating stops further prompts.
				editor.putString("rated", "true");
				editor.commit();

				String appName = "com.dalbenex.astigmatism";

				try {
					// The market scheme needs an installed store app; without one startActivity
					// throws ActivityNotFoundException and the flag stays false.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
					SUCCESS_REQUEST = true;
				} catch (ActivityNotFoundException anfe) {
					anfe.printStackTrace();
				}

				if (!SUCCESS_REQUEST) {
					try {
						// Web fallback for devices with no handler for the market scheme; a
						// failure here is only logged and the screen still closes.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
					} catch (final Exception e) {
						e.printStackTrace();
					}
					SUCCESS_REQUEST = false;
				}
				finish();
			}
		});

		buttonRateLater.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				EasyTracker easyTracker = EasyTracker.getInstance(RateActivity.this);
				easyTracker.send(MapBuilder.createEvent("ui_action", "button_press", "Rate later button pressed", null).build());

				// With firstLaunch now "no", the result screen opens this prompt again only once
				// more than 48 whole hours have passed since this time.
				savedDate = System.currentTimeMillis();
				editor.putLong("savedTime", savedDate);
				editor.putString("firstLaunch", "no");
				editor.commit();
				finish();
			}
		});

		buttonNoThanks.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EasyTracker easyTracker = EasyTracker.getInstance(RateActivity.this);
				// The event label says "Home button", but it is sent from the no-thanks button;
				// nothing is written to preferences here, so the prompt can appear again.
				easyTracker.send(MapBuilder.createEvent("ui_action", "button_press", "Home button pressed", null).build());
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.rate, menu);
		// Returning false keeps the inflated menu from being displayed.
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so the tracker records when this screen is visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
