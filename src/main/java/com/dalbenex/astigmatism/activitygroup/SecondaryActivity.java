/*
 * Shows the activity_secondary layout: a FragmentActivity whose onCreate calls the superclass
 * first and then sets that view.
 */
package com.dalbenex.astigmatism.activitygroup;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dalbenex.astigmatism.R;

public class SecondaryActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secondary);
	}


}
