// Stand-in for the Google AdMob SDK (com.google.ads), which is not served here: an ad service is
// not rebuilt. No ad is ever served.
package com.google.ads;

public interface Ad {
}
