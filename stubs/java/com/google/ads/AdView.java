// Stand-in for the Google AdMob SDK (com.google.ads), which is not served here: an ad service is
// not rebuilt. A banner is a plain, empty view; loading it serves nothing.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}
}
