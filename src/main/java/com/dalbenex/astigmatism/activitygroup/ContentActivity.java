/*
 * Shows the activity_content_astigmatism layout: a FragmentActivity whose creation only calls the
 * superclass and then sets that view.
 */
package com.dalbenex.astigmatism.activitygroup;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dalbenex.astigmatism.R;

public class ContentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_astigmatism);
	}
}
