// Stand-in for the Heyzap ads SDK's interstitial (see HeyzapAds): called members only.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class InterstitialAd {
	private static final HeyzapAds.Format format = new HeyzapAds.Format();

	public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
		format.statusListener = listener;
	}

	public static void fetch() {
		format.fetch("default");
	}

	public static void display(Activity activity, String tag) {
		format.display(tag);
	}
}
