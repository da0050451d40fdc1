/*
 * Shows the activity_primary layout as a FragmentActivity; besides setting that view on creation,
 * it only carries a protected boolean flag that starts false.
 */
package com.dalbenex.astigmatism.activitygroup;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dalbenex.astigmatism.R;

public class PrimaryActivity extends FragmentActivity {

	protected boolean SUCCESS_REQUEST = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_primary);
		
	}
	
	
	
}
