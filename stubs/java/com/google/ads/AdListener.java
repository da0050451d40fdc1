// Stand-in for the Google AdMob SDK (com.google.ads), which is not served here: an ad service is
// not rebuilt. The listener of an ad; only onFailedToReceiveAd is ever called.
package com.google.ads;

public interface AdListener {

	void onDismissScreen(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onLeaveApplication(Ad ad);

	void onPresentScreen(Ad ad);

	void onReceiveAd(Ad ad);
}
