// Stand-in for the Heyzap ads SDK, an ad service that is neither served nor rebuilt: called members
// only. No ad is fetched or drawn: after start, a fetched tag is available, and showing it runs the
// events of a viewer who watches it to the end and closes it. Listener calls are posted to the main
// thread, as the SDK answers later.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class HeyzapAds {
	static boolean started = false;

	public static void start(String publisherId, Activity activity) {
		Log.i("HeyzapAds", "started for publisher " + publisherId);
		started = true;
	}

	public interface OnStatusListener {
		void onShow(String tag);
		void onClick(String tag);
		void onHide(String tag);
		void onFailedToShow(String tag);
		void onAvailable(String tag);
		void onFailedToFetch(String tag);
		void onAudioStarted();
		void onAudioFinished();
	}

	public interface OnIncentiveResultListener {
		void onComplete(String tag);
		void onIncomplete(String tag);
	}

	/** One ad format: its listeners and the tags fetched and not shown since. */
	static class Format {
		OnStatusListener statusListener;
		OnIncentiveResultListener incentiveListener;
		private final Set<String> loaded = new HashSet<>();

		void fetch(final String tag) {
			final boolean available = started;
			if (available) loaded.add(tag);
			new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
				if (statusListener == null) return;
				if (available) statusListener.onAvailable(tag);
				else statusListener.onFailedToFetch(tag);
			}});
		}

		boolean isAvailable(String tag) {
			return loaded.contains(tag);
		}

		void display(String requestedTag) {
			final String tag = requestedTag == null ? "default" : requestedTag;
			final boolean shown = loaded.remove(tag);
			new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
				if (!shown) {
					if (statusListener != null) statusListener.onFailedToShow(tag);
					return;
				}
				if (statusListener != null) statusListener.onShow(tag);
				if (incentiveListener != null) incentiveListener.onComplete(tag);
				if (statusListener != null) statusListener.onHide(tag);
			}});
		}
	}
}
