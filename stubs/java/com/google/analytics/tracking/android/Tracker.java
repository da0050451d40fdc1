// Stand-in for Google Analytics for Android v3 (com.google.analytics.tracking.android), which is
// not served here: each hit is logged, nothing is sent.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker {

	static final String TAG = "GAv3-standin";

	public void send(Map<String, String> hit) {
		Log.d(TAG, "hit " + hit);
	}
}
