/*
 * Displays the astigmatism test result for each eye, then decides on exit whether to show the
 * rating prompt and an interstitial ad. onCreate reads the left and right flags from the shared
 * DataHolderAstigmatism singleton, marks a flagged eye's column with its own text, colour and
 * smile image, and then clears the holder. The finish button reads "savedTime", "firstLaunch" and
 * "rated" from the default shared preferences, which RateActivity writes, to choose whether to
 * open RateActivity. Back and key-down events are swallowed, leaving the finish button to close
 * the screen.
 */
package com.dalbenex.astigmatism.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbenex.astigmatism.R;
import com.dalbenex.astigmatism.util.DataHolderAstigmatism;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Locale;

public class ResultActivityAstigmatism extends Activity {

  private Button finish;
  private int score;
  private TextView leftEye;
  private TextView rightEye;
  private TextView leftEyeText;
  private TextView rightEyeText;
  private TextView resultDinamicText1;
  private TextView eyeCarePlusText1;
  private TextView eyeCarePlusText2;
  private TextView eyeCarePlusText3;
  private Typeface typeHelvetica;
  private Typeface typeOSLight;
  private Typeface typeOSsemibold;
  private Typeface typeOpenSansItalic;

  private Button backBtn;

  private TextView linkText;

  private SharedPreferences prefs;
  private SharedPreferences.Editor editor;
  private long savedDate;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_result_astigmatism);


    // All four fonts load in one try block, so a failure leaves that font and every one after it
    // null; the later typeface block checks only the Helvetica font.
    try {
      typeHelvetica = Typeface.createFromAsset(this.getAssets(), "helvetica-neue-bold.ttf");
      typeOSLight = Typeface.createFromAsset(this.getAssets(), "opensans-light.ttf");
      typeOSsemibold = Typeface.createFromAsset(this.getAssets(), "opensans-semibold.ttf");
      typeOpenSansItalic = Typeface.createFromAsset(this.getAssets(), "OpenSans-Italic.ttf");
    } catch (Exception e) {
      e.printStackTrace();
    }

    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    editor = prefs.edit();

    eyeCarePlusText1 = (TextView) findViewById(R.id.eyeCarePlusTextResult1);
    eyeCarePlusText2 = (TextView) findViewById(R.id.eyeCarePlusTextResult2);
    eyeCarePlusText3 = (TextView) findViewById(R.id.eyeCarePlusTextResult3);

    eyeCarePlusText1.setTypeface(typeHelvetica);
    eyeCarePlusText2.setTypeface(typeOpenSansItalic);
    eyeCarePlusText3.setTypeface(typeOSsemibold);

    leftEye = (TextView) findViewById(R.id.leftEye);
    rightEye = (TextView) findViewById(R.id.rightEye);
    leftEyeText = (TextView) findViewById(R.id.leftEyeText);
    rightEyeText = (TextView) findViewById(R.id.rightEyeText);

    RelativeLayout column1 = (RelativeLayout) findViewById(R.id.leftcolumn);
    RelativeLayout column2 = (RelativeLayout) findViewById(R.id.rightcolumn);

    ImageView smileLeft = (ImageView) findViewById(R.id.leftEyeImage);
    ImageView smileRight = (ImageView) findViewById(R.id.rightEyeImage);
    // Both eyes start with the smile_2x image; a flagged eye below switches to smile_1x.
    smileLeft.setImageDrawable(getResources().getDrawable(R.drawable.smile_2x));
    smileRight.setImageDrawable(getResources().getDrawable(R.drawable.smile_2x));

    // A true flag for an eye replaces the default text, background colour and image of that eye's
    // column; a false flag leaves the layout defaults.
    if (DataHolderAstigmatism.getInstance().is_LEFT_EYE_LONG() && leftEyeText != null) {

      leftEyeText.setText(R.string.eyetextnegative_long);
      column1.setBackgroundColor(Color.parseColor("#d59b62"));
      smileLeft.setImageDrawable(null);
      smileLeft.setImageDrawable(getResources().getDrawable(R.drawable.smile_1x));
    }

    if (DataHolderAstigmatism
        .getInstance().is_RIGHT_EYE_LONG() && rightEyeText != null) {
      rightEyeText.setText(R.string.eyetextnegative_long);
      column2.setBackgroundColor(Color.parseColor("#d59b62"));
      smileRight.setImageDrawable(null);
      smileRight.setImageDrawable(getResources().getDrawable(R.drawable.smile_1x));
    }

    // Both flags are read above before the holder is cleared, so the next test starts from empty
    // data while this screen keeps what it already shows.
    DataHolderAstigmatism.getInstance().clearData();
    DataHolderAstigmatism.getInstance().setSHOW_HINT(true);

    finish = (Button) findViewById(R.id.finish);
    finish.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 20 ms as touch feedback.
        vibrator.vibrate(20);
        // finish() only marks the activity to close; the code below still runs, so the rate screen
        // and the ad can open afterwards.
        finish();

        // A savedTime of 0 means rate-later was never pressed; firstLaunch becomes "yes" so the
        // prompt check below passes at once, but savedTime itself is not written here.
        savedDate = prefs.getLong("savedTime", 0);
        if(savedDate == 0) {
          savedDate = System.currentTimeMillis();
          editor.putString("firstLaunch", "yes");
          editor.commit();
        }

        // An absent "rated" key returns "" and skips the prompt, as does the "true" written by
        // RateActivity; only the exact string "false" continues.
        if(prefs.getString("rated", "").equals("false")) {
          if(isNetworkAvailable()) {
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - prefs.getLong("savedTime", 0);
            // Integer division truncates milliseconds to whole hours, e.g. 172,900,000 ms gives 48
            // and fails the > 48 test, while 176,400,000 ms gives 49 and passes.
            diff = diff/3600000;

            // firstLaunch defaults to "no" when absent, so unless "yes" was written above, only
            // the elapsed-hours check can open RateActivity.
            if(prefs.getString("firstLaunch", "no").equals("yes") || diff>48) {
              Intent i = new Intent(ResultActivityAstigmatism.this, RateActivity.class);
              startActivity(i);
            } else {
              finish();
            }
          }
        }

        try {
          // interstitialAd is a static field of MainActivity; any exception while checking or
          // showing it is logged and ignored.
          if (MainActivity.interstitialAd.isReady()) {
            MainActivity.interstitialAd.show();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    String lang = Locale.getDefault().getLanguage();
    eyeCarePlusText1 = (TextView) findViewById(R.id.eyeCarePlusTextResult1);
    // Spans cover character ranges with an exclusive end: for the Russian text, 0–6 is the
    // six-letter first word and 7–11 the four-letter second word, with the space at index 6 left
    // unstyled.
    if (lang.equalsIgnoreCase("ru")) {
      SpannableString ru_string = new SpannableString("Зрение Плюс");
      ru_string.setSpan(new ForegroundColorSpan(Color.parseColor("#02baca")), 0, 6,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      ru_string.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      ru_string.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5251")), 7, 11,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      ru_string.setSpan(new StyleSpan(Typeface.BOLD), 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      eyeCarePlusText1.setText(ru_string);
      // Only the Russian branch overrides the text size, to 29 in the scaled-pixel default unit.
      eyeCarePlusText1.setTextSize(29);
    } else {
      // Same split for the English text: 0–8 covers the first two words, index 8 is the space, and
      // 9–13 the last word.
      SpannableString en_string = new SpannableString("EYE CARE PLUS");
      en_string.setSpan(new ForegroundColorSpan(Color.parseColor("#02baca")), 0, 8,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      en_string.setSpan(new StyleSpan(Typeface.BOLD), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      en_string.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5251")), 9, 13,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      en_string.setSpan(new StyleSpan(Typeface.BOLD), 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      eyeCarePlusText1.setText(en_string);
    }
    LinearLayout eyeCarePlusLinkResult = (LinearLayout) findViewById(R.id.eyeCarePlusLinkResult);
    eyeCarePlusLinkResult.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        try {
          // Opens the web store listing of another app; a failure is only logged.
          startActivity(new Intent(Intent.ACTION_VIEW, Uri
              .parse("https://play.google.com/store/apps/details?id=com.dalbenex.eyecareplus")));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    // Applied only when the first font loaded; otherwise these views keep their layout typeface.
    if (typeHelvetica != null) {
      finish.setTypeface(typeHelvetica);
      leftEyeText.setTypeface(typeOSLight);
      rightEyeText.setTypeface(typeOSLight);
      ((TextView) findViewById(R.id.leftEye)).setTypeface(typeHelvetica);
      ((TextView) findViewById(R.id.rightEye)).setTypeface(typeHelvetica);
    }
  }

  /**
   * Empty body, so pressing back does not run the default handling that closes the activity.
   */
  @Override public void onBackPressed() {

  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returns false without calling the superclass, so this activity handles no key-down events
    // itself.
    return false;
  }

  @Override protected void onStart() {
    // Tracking starts and stops only when the analytics flag is on.
    if (this.getResources().getBoolean(R.bool.analytics_enabled)) {
      EasyTracker.getInstance(this).activityStart(this);
    }
    super.onStart();
  }

  @Override protected void onStop() {
    super.onStop();
    if (this.getResources().getBoolean(R.bool.analytics_enabled)) {
      EasyTracker.getInstance(this).activityStop(this);
    }
  }

  private boolean isNetworkAvailable() {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    // True only when an active network exists and reports itself connected; when offline the
    // rating prompt is skipped.
    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
  }
}
