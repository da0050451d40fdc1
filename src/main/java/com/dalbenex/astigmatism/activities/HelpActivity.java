package com.dalbenex.astigmatism.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalbenex.astigmatism.R;

/**
 * How to take the test. Opened from the home screen and from the pause menus; back closes it.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView below, once the window's features are fixed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		TextView helpText = new TextView(this);
		helpText.setText(R.string.help_text);
		helpText.setTextSize(18);
		// setTextSize takes sp, but setPadding takes raw pixels, so the margin shrinks on denser
		// screens.
		helpText.setPadding(32, 32, 32, 32);

		ScrollView scrollView = new ScrollView(this);
		scrollView.setBackgroundColor(Color.WHITE);
		scrollView.addView(helpText);
		setContentView(scrollView);
	}
}
