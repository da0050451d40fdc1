/*
 * Shows one astigmatism test chart full screen, chosen from the shared question list and index
 * held by DataHolderAstigmatism, and five seconds later tries to move on to
 * AnswersActivityAstigmatism. onCreate sizes the chart from screen density and size, builds the
 * DrawView, loads the font and the mute setting, wires a left-swipe shortcut to the answers and
 * starts two timers. The first timer, at four seconds, swaps that swipe listener for one that does
 * nothing. The menu key and the back key both call removeHandler before showing a dialog, and
 * onDestroy calls it too. Chart sizes live in activity fields that DrawView reads when it draws.
 */
package com.dalbenex.astigmatism.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalbenex.astigmatism.R;
import com.dalbenex.astigmatism.util.DataHolderAstigmatism;
import com.dalbenex.astigmatism.util.OnSwipeTouchListener;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;

public class TestActivityAstigmatism extends Activity {
	/**
	 * Posts the five-second call to showAnswers; createHandler only builds it when null, and
	 * removeHandler sets it back to null.
	 */
	private Handler mHandler;
	/**
	 * Posts the four-second runnable that turns off the left-swipe shortcut.
	 */
	private Handler handler;
	private DrawView drawView;
	/**
	 * Chart kind chosen in the DrawView constructor: 0 is concentric circles, 1 is rays round a
	 * small circle, 2 is the mixed spoke chart.
	 */
	private int questionType = 0;
	/**
	 * Pixel sizes for the chart; these starting values stay for any density not listed in
	 * onCreate's switch, unless the screen is extra large. rayDist is an angle step in degrees,
	 * offset is the inner radius where rays start, strokeWidth is the circle pen and strokeWidth2
	 * is the line pen.
	 */
	private int radius = 340;
	private int strokeWidth = 10;
	private int strokeWidth2 = 10;
	private int circleDist = 15;
	private int rayDist = 12;
	private int offset = 80;

	private ArrayList<Integer> questions;
	private int questionNumber;
	private Typeface type;

	Context context = this;

	private Button menuHome;
	private Button menuShare;
	private Button menuSoundMute;
	private Button menuSoundUnmute;
	private Button menuHelp;
	private TextView pauseText;
	Dialog menusDialog;

	private SharedPreferences prefs;
	private Editor editor;

	/**
	 * Mirrors the "mute" preference, false when unset, and decides which of the two sound buttons
	 * is shown.
	 */
	private boolean IS_MUTE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Each listed density replaces the defaults; a high-density screen, for example, gets
		// radius 230 and offset 30, so its rays run from 30 to 230 px from the centre.
		switch (metrics.densityDpi) {

		case DisplayMetrics.DENSITY_HIGH:
			radius = 230;
			strokeWidth = 10;
			strokeWidth2 = 8;
			circleDist = 15;
			rayDist = 12;
			offset = 30;
			break;

		case DisplayMetrics.DENSITY_LOW:
			radius = 110;
			strokeWidth = 10;
			strokeWidth2 = 5;
			circleDist = 15;
			rayDist = 12;
			offset = 15;
			break;

		case DisplayMetrics.DENSITY_MEDIUM:
			radius = 150;
			strokeWidth = 10;
			strokeWidth2 = 5;
			circleDist = 15;
			rayDist = 12;
			offset = 20;
			break;

		case DisplayMetrics.DENSITY_XXHIGH:
			radius = 520;
			strokeWidth = 15;
			strokeWidth2 = 15;
			circleDist = 20;
			rayDist = 12;
			offset = 100;
			break;

		default:
			break;
		}
		// Checked after the density switch, so an extra-large screen always ends with radius 400
		// whatever its density.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

			radius = 400;
			strokeWidth = 15;
			strokeWidth2 = 15;
			circleDist = 20;
			rayDist = 12;
			offset = 100;

		}

		// DrawView is built before questions and questionNumber are read here, so its constructor
		// does its own read to choose the chart; the size fields are already set by this point.
		drawView = new DrawView(this);
		questions = DataHolderAstigmatism.getInstance().getQuestions();
		questionNumber = DataHolderAstigmatism.getInstance().getQuestionNumber();
		drawView.setBackgroundColor(Color.WHITE);
		setContentView(drawView);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// If the font or preferences fail to load, the error is only printed; type and editor then
		// stay null and IS_MUTE keeps false.
		try {
			type = Typeface.createFromAsset(getAssets(), "ProximaNova-Light.otf");
			prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			editor = prefs.edit();
			IS_MUTE = prefs.getBoolean("mute", false);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		// A left swipe jumps to the answers early; createHandler replaces this listener after four
		// seconds.
		drawView.setOnTouchListener(new OnSwipeTouchListener() {
			@Override
			public void onSwipeLeft() {
				showAnswers();
			}
		});
		
		// Timers start last, once drawView exists, since the four-second runnable sets a listener
		// on it.
		createHandler();

	}

	private void showAnswers() {
		try {
			// Only moves on while the data holder reports not active; otherwise the call does
			// nothing, both for the swipe and for the five-second timer.
			if (!DataHolderAstigmatism.getInstance().isActive()) {
				Intent i = new Intent(TestActivityAstigmatism.this, AnswersActivityAstigmatism.class);
				startActivity(i);
				overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
				// finish keeps this chart off the back stack, so going back from the answers does
				// not return to it.
				finish();
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// Pausing: removeHandler runs first, then an analytics event is sent and the menu dialog
		// is built; the key still goes on to super.onKeyDown at the end whatever happens.
		if (keycode == KeyEvent.KEYCODE_MENU) {
			removeHandler();
			EasyTracker easyTracker = EasyTracker.getInstance(context);
			// MapBuilder.createEvent().build() returns a Map of event fields and
			// values
			// that are set and sent with the hit.
			easyTracker.send(MapBuilder.createEvent("ui_action", // Event category (required)
					"button_press", // Event action (required)
					"menu_button_pressed", // Event label
					null) // Event value
					.build());
			try {

				menusDialog = new Dialog(this);
				// requestFeature must come before setContentView, as Android rejects window
				// features once content has been added.
				menusDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // Remove
																					// Title
																					// bar
				menusDialog.setCanceledOnTouchOutside(true);
				menusDialog.setContentView(getLayoutInflater().inflate(R.layout.menu_layout, null));

				// Pressing menu again while the dialog is open closes it and consumes the key;
				// other keys pass through.
				menusDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
							if (menusDialog.isShowing()) {
								menusDialog.dismiss();
							}
							return true;
						} else
							return false;

					}

				});

				menusDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				pauseText = (TextView) menusDialog.findViewById(R.id.pauseTitle);

				menuHome = (Button) menusDialog.findViewById(R.id.menuHome);
				menuHome.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Home resets the shared test data and re-enables the hint before closing
						// this screen, returning to whatever started it.
						DataHolderAstigmatism.getInstance().clearData();
						DataHolderAstigmatism.getInstance().setSHOW_HINT(true);
						menusDialog.dismiss();
						finish();
					}
				});

				menuSoundMute = (Button) menusDialog.findViewById(R.id.menuSoundMute);
				menuSoundUnmute = (Button) menusDialog.findViewById(R.id.menuSoundUnmute);

				// Only one of the two sound buttons is visible at a time: the mute button while
				// sound is on, the unmute button while it is off.
				if (!IS_MUTE) {
					menuSoundMute.setVisibility(Button.VISIBLE);
					menuSoundUnmute.setVisibility(Button.INVISIBLE);

				} else {
					menuSoundMute.setVisibility(Button.INVISIBLE);
					menuSoundUnmute.setVisibility(Button.VISIBLE);
				}

				// Both sound buttons carry the same toggle: it flips IS_MUTE, swaps which button
				// is visible and commits the new value under "mute" at once.
				menuSoundMute.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!IS_MUTE) {
							menuSoundMute.setVisibility(Button.INVISIBLE);
							menuSoundUnmute.setVisibility(Button.VISIBLE);
							IS_MUTE = true;
							editor.putBoolean("mute", true);
							editor.commit();
						} else {
							menuSoundMute.setVisibility(Button.VISIBLE);
							menuSoundUnmute.setVisibility(Button.INVISIBLE);
							IS_MUTE = false;
							editor.putBoolean("mute", false);
							editor.commit();
						}
					}
				});
				menuSoundUnmute.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!IS_MUTE) {
							menuSoundMute.setVisibility(Button.INVISIBLE);
							menuSoundUnmute.setVisibility(Button.VISIBLE);
							IS_MUTE = true;
							editor.putBoolean("mute", true);
							editor.commit();
						} else {
							menuSoundMute.setVisibility(Button.VISIBLE);
							menuSoundUnmute.setVisibility(Button.INVISIBLE);
							IS_MUTE = false;
							editor.putBoolean("mute", false);
							editor.commit();
						}
					}
				});

				menuHelp = (Button) menusDialog.findViewById(R.id.menuHelp);
				menuHelp.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sets the hints flag on the data holder before opening the help screen;
						// this activity is not finished, so leaving help returns here.
						DataHolderAstigmatism.getInstance().setSHOW_HINTS(true);
						menusDialog.dismiss();
						Intent helpActivity = new Intent(TestActivityAstigmatism.this, HelpActivity.class);
						startActivity(helpActivity);
						overridePendingTransition(R.anim.slide_in_up, R.anim.help_slide_in_up);
					}
				});

				menuShare = (Button) menusDialog.findViewById(R.id.menuShare);
				menuShare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Sends a plain-text share through the system chooser.
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.putExtra(Intent.EXTRA_TEXT,
								"https://play.google.com/store/apps/details?id=com.dalbenex.astigmatism");
						sendIntent.setType("text/plain");
						startActivity(Intent.createChooser(sendIntent, "Share Color Blindness Test"));
					}
				});

				menuShare.setTypeface(type);
				pauseText.setTypeface(type);
				menuHome.setTypeface(type);
				menuSoundMute.setTypeface(type);
				menuSoundUnmute.setTypeface(type);
				menuHelp.setTypeface(type);

				menusDialog.show();
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}

		return super.onKeyDown(keycode, event);

	}

	@Override
	public void onBackPressed() {

		// Back does not call super, so it never closes the screen directly; a confirmation dialog
		// opens instead, after removeHandler has run.
		removeHandler();
		try {

			final Dialog dialog = new Dialog(context);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog);
			dialog.show();

			TextView dialogText = (TextView) dialog.findViewById(R.id.popupInfoTextView);
			dialogText.setTypeface(type);

			Button dialogPositive = (Button) dialog.findViewById(R.id.popup_yes);
			dialogPositive.setTypeface(type);
			dialogPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Yes resets the test data and hint flag the same way the menu's home button
					// does, then finishes.
					DataHolderAstigmatism.getInstance().clearData();
					DataHolderAstigmatism.getInstance().setSHOW_HINT(true);
					dialog.dismiss();
					finish();
				}
			});
			Button dialogNegative = (Button) dialog.findViewById(R.id.popup_no);
			dialogNegative.setTypeface(type);
			dialogNegative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// No only closes the dialog and leaves the chart showing.
					dialog.dismiss();
				}
			});

		} catch (Exception e) {
			
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		// Runs removeHandler so both handler fields are cleared as the activity goes away.
		removeHandler();
		super.onDestroy();
	}

	/**
	 * Full-screen view that draws one chart centred on the canvas, with sizes taken from the
	 * activity fields.
	 */
	class DrawView extends View {

		Paint paint = new Paint();

		public DrawView(Context context) {
			super(context);

			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			// Reads the shared question list itself, because onCreate creates this view before
			// making its own read; with a null list questionType stays 0 and circles are drawn.
			questions = DataHolderAstigmatism.getInstance().getQuestions();
			questionNumber = DataHolderAstigmatism.getInstance().getQuestionNumber();

			if (questions != null) {
				// Maps question codes to charts: 0 and 2 give circles, 1 gives rays, and 3 or any
				// other code gives the mixed chart.
				switch (questions.get(questionNumber)) {
				case 0:
					questionType = 0;
					break;
				case 1:
					questionType = 1;
					break;

				case 2:
					questionType = 0;
					break;

				case 3:
					questionType = 2;
					break;

				default:
					questionType = 2;
					break;
				}
			}
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// Centre of the canvas; every chart is drawn around this point.
			float x = canvas.getWidth() / 2.0F;
			float y = canvas.getHeight() / 2.0F;

			if (questionType == 0) {
				paint.setStrokeWidth(strokeWidth);
				// Concentric rings every circleDist px below radius; with the defaults 15 and 340
				// that gives radii 15, 30, … 330, so 22 rings.
				for (int i = circleDist; i < radius; i += circleDist) {
					canvas.drawCircle(x, y, i, paint);
				}

			} else if (questionType == 1) {
				paint.setStrokeWidth(strokeWidth2);
				// A small ring of radius offset marks the hub the rays start from.
				canvas.drawCircle(x, y, offset, paint);

				float startX;
				float stopX;
				float startY;
				float stopY;

				// One ray per rayDist degrees from the inner ring out to radius; with 12 that is
				// angles 12 to 360, so 30 rays, the last one lying on 0 degrees. Android's y axis
				// points down, so angles grow clockwise.
				for (int i = rayDist; i <= 360; i += rayDist) {
					stopX = (float) (radius * Math.cos(Math.toRadians(i))) + x;
					stopY = (float) (radius * Math.sin(Math.toRadians(i))) + y;

					startX = (float) (offset * Math.cos(Math.toRadians(i))) + x;
					startY = (float) (offset * Math.sin(Math.toRadians(i))) + y;

					canvas.drawLine(startX, startY, stopX, stopY, paint);
				}
			} else {
				paint.setStrokeWidth(strokeWidth2);

				// Ten long spokes, one every 36 degrees from 0, start at offset.
				for (int i = 0; i < 360; i += 36) {
					float stopX = (float) (radius * Math.cos(Math.toRadians(i))) + x;
					float stopY = (float) (radius * Math.sin(Math.toRadians(i))) + y;

					float startX = (float) (offset * Math.cos(Math.toRadians(i))) + x;
					float startY = (float) (offset * Math.sin(Math.toRadians(i))) + y;

					canvas.drawLine(startX, startY, stopX, stopY, paint);
				}

				// Shorter rays every 12 degrees from 12 to 348 start 40 px further out; the nine
				// angles that are multiples of 36 redraw the outer part of a long spoke, so only
				// the ten spokes reach the hub.
				for (int i = 12; i < 360; i = i + 12) {
					float stopX = (float) (radius * Math.cos(Math.toRadians(i))) + x;
					float stopY = (float) (radius * Math.sin(Math.toRadians(i))) + y;

					float startX = (float) ((offset + 40) * Math.cos(Math.toRadians(i))) + x;
					float startY = (float) ((offset + 40) * Math.sin(Math.toRadians(i))) + y;

					canvas.drawLine(startX, startY, stopX, stopY, paint);
				}

			}
		}
	}

	/**
	 * Both handlers are made here on the UI thread during onCreate, so their runnables run on the
	 * main looper.
	 */
	private void createHandler() {
		try {
			handler = new Handler();
			// The 4000 ms delay leaves one second between locking the swipe and the 5000 ms switch
			// below.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {

					// Ignore swipes shortly before the automatic switch to the answers
					drawView.setOnTouchListener(new OnSwipeTouchListener() {
						@Override
						public void onSwipeLeft() {
						}
					});
				}
			}, 4000);
			// The null check stops a second auto-advance from being queued while one is already
			// held.
			if (mHandler == null) {
				mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						showAnswers();
					}
				}, 5000);
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * Called before each dialog and on destroy; each handler has its messages with code 0 removed
	 * and its field reset to null, so later calls skip it.
	 */
	private void removeHandler() {
		try {
			if (mHandler != null) {
				mHandler.removeMessages(0);
				mHandler = null;
			}

			if (handler != null) {
				handler.removeMessages(0);
				handler = null;
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	/** Called when the activity is starting. */
	@Override
	protected void onStart() {
		super.onStart();
		// Activity tracking begins only when the analytics_enabled boolean resource is true.
		if (getResources().getBoolean(R.bool.analytics_enabled)) {
			EasyTracker.getInstance(this).activityStart(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stop the analytics tracking, started only under the same flag
		if (getResources().getBoolean(R.bool.analytics_enabled)) {
			EasyTracker.getInstance(this).activityStop(this);
		}
	}

}
