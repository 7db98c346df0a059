/*
 * Bridges Haxe code and the Heyzap SDK for incentivized ads. Fetch and show requests are posted to
 * the main activity's UI thread, while the readiness check runs on the caller's thread.
 * setHaxeListener keeps the first listener and then registers the SDK status and incentive-result
 * listeners, so no SDK events reach Haxe before it is called. Each SDK event becomes an event name
 * plus its tag, passed to the Haxe object's onEvent.
 */
package co.cyrario.extension;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;

import org.haxe.extension.Extension;
import org.haxe.lime.HaxeObject;

public class DDHeyzap {
	/**
	 * Shared by every callback; while it is null, callHaxe drops events without error.
	 */
	static HaxeObject _haxeObject;

	public static void fetchIncentivized(final String tag) {
		// This may return before the fetch starts; the outcome comes back later as
		// incentivized_ready or incentivized_failed_fetch.
		Extension.mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				IncentivizedAd.fetch(tag);
				}
			});
	}
	
	public static void showIncentivized(final String tag) {
		Extension.mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				IncentivizedAd.display(Extension.mainActivity, tag);
				}
			});
	}
	
	public static boolean isIncentivizedReady(String tag) {
		return IncentivizedAd.isAvailable(tag);
	}
	
	public static void setHaxeListener(HaxeObject listener) {
		// Only the first listener is kept, so the SDK listeners are registered once and later
		// calls are ignored.
		if(_haxeObject == null) {
			_haxeObject = listener;
			setupListeners();
		}
	}
	
	public static void callHaxe(String name, String param) {
		// For example, onAvailable("default") becomes onEvent("incentivized_ready", "default").
		if(_haxeObject != null) _haxeObject.call2("onEvent", name, param);
	}
	/*-----------------------------------------------------------------------------------------------------------------
	 * Init Methods
	 *---------------------------------------------------------------------------------------------------------------*/
	public static void setupListeners () {
		/*-----------------------------------------------------------------------------------------------------------------
		 * Incentivized Ad
		 *---------------------------------------------------------------------------------------------------------------*/
		HeyzapAds.OnStatusListener incListener = 
			new HeyzapAds.OnStatusListener() {
				public void onAvailable(String tag) {
					callHaxe("incentivized_ready", tag);
				}

				public void onShow(String tag) {
					callHaxe("incentivized_show", tag);
				}

				public void onClick(String tag) {
					callHaxe("incentivized_click", tag);
				}

				public void onHide(String tag) {
					callHaxe("incentivized_hide", tag);
				}

				public void onFailedToFetch(String tag) {
					callHaxe("incentivized_failed_fetch", tag);
				}

				public void onFailedToShow(String tag) {
					callHaxe("incentivized_failed_show", tag);
				}

				// The audio callbacks carry no tag, so they send an empty string as the parameter.
				public void onAudioStarted () {
					callHaxe("audio_started", "");
				}

				public void onAudioFinished () {
					callHaxe("audio_finished", "");
				}
			};
			IncentivizedAd.setOnStatusListener(incListener);
			// Whether the reward was earned arrives through this separate listener, as
			// incentivized_complete or incentivized_incomplete.
			IncentivizedAd.setOnIncentiveResultListener(
			new HeyzapAds.OnIncentiveResultListener() {
				public void onComplete(String tag) {
					callHaxe("incentivized_complete", tag);
				}

				public void onIncomplete(String tag) {
					callHaxe("incentivized_incomplete", tag);
				}     
			}
		);
	}
}
