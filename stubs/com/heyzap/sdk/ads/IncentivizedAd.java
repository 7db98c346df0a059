// Stand-in for the Heyzap ads SDK's incentivized (rewarded) ad (see HeyzapAds): called members only.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class IncentivizedAd {
	private static final HeyzapAds.Format format = new HeyzapAds.Format();

	public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
		format.statusListener = listener;
	}

	public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener listener) {
		format.incentiveListener = listener;
	}

	public static void fetch(String tag) {
		format.fetch(tag);
	}

	public static boolean isAvailable(String tag) {
		return format.isAvailable(tag);
	}

	public static void display(Activity activity, String tag) {
		format.display(tag);
	}
}
