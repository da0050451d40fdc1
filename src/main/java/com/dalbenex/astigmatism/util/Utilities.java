package com.dalbenex.astigmatism.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.dalbenex.astigmatism.R;

public class Utilities {

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no network at all.
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Shows what the test is, in the given typeface, until OK closes it.
	 */
	public static void createInfoDialog(Activity activity, Typeface type) {
		// The typeface is set only after show(), since the message view can't be found until the
		// dialog is shown.
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.app_name)
				.setMessage(R.string.info_text)
				.setPositiveButton(android.R.string.ok, null)
				.show();
		((TextView) dialog.findViewById(android.R.id.message)).setTypeface(type);
	}
}
