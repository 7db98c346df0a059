// Stand-in for the AppsFlyer SDK's static API (attribution is an ad service, not rebuilt; the served
// versions have another API): called members only. Launches are counted per key in the app's
// preferences; the first launch of an install reports it as organic, since no campaign brought it.
// Events are logged under the tag AppsFlyer, with the kept currency.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
	private static final String TAG = "AppsFlyer";
	private static String key;
	private static String currency = "USD";
	private static AppsFlyerConversionListener listener;

	public static void setAppsFlyerKey(String appsFlyerKey) {
		key = appsFlyerKey;
	}

	public static void setCurrencyCode(String currencyCode) {
		currency = currencyCode;
	}

	public static void sendTracking(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("appsflyer_launches", Context.MODE_PRIVATE);
		int launches = prefs.getInt(key, 0) + 1;
		prefs.edit().putInt(key, launches).commit();
		Log.i(TAG, "launch " + launches + " tracked for key " + key);
		if (launches == 1) {
			final Map<String, String> conversionData = new HashMap<>();
			conversionData.put("af_status", "Organic");
			new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
				if (listener != null) listener.onInstallConversionDataLoaded(conversionData);
			}});
		}
	}

	public static void registerConversionListener(Context context, AppsFlyerConversionListener conversionListener) {
		listener = conversionListener;
	}

	public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
		Log.i(TAG, "event " + eventName + " value " + eventValue + " " + currency + " for key " + key);
	}
}
