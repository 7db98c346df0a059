/*
 * Holds the process-wide pieces that other classes call directly: one shared HTTP client for all
 * server posts, a static set of installed package names, and one preferences file. That file
 * stores the per-campaign frequency cap counters and the last advertising id that was read.
 * Counters live under the key frequency_cap_ followed by the campaign id, and they start at 0. The
 * advertising id is read on a new thread and handed back on the main looper.
 */
package com.zenrito.gameopsne;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Server requests, installed apps, frequency cap counts and the advertising id, shared by the SDK.
 */
public class Tools {
    private static final String TAG = "GOPTools";
    private static final String PREFS = "GOPTools";
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static boolean isDebug = false;
    /** Installed package names in lower case, filled by storeInstalledApps. */
    public static Set<String> installedApps = new HashSet<>();

    /**
     * Posts the params to the game-ops server (the gameops_server_url resource) plus path.
     */
    public static void postRequest(Context context, String path, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // The path is appended as it is, so it must start with a slash, as /v1/events/click does.
        String url = context.getString(R.string.gameops_server_url) + path;
        if (isDebug) {
            Log.d(TAG, "POST " + url + " " + params);
        }
        client.post(context, url, params, responseHandler);
    }

    public static void storeInstalledApps(Context context) {
        // Builds a fresh set and swaps it in only at the end, so a reader holding the previous set
        // keeps a whole one. Names are lowered, so a caller must lower-case a name before looking
        // it up.
        Set<String> apps = new HashSet<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            apps.add(info.packageName.toLowerCase());
        }
        installedApps = apps;
    }

    public static int getAppFrequencyCapUsage(Context context, String campaignId) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("frequency_cap_" + campaignId, 0);
    }

    public static void addAppFrequencyCapUsage(Context context, String campaignId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Reads the count and then writes it with commit, which saves synchronously, so the next
        // read sees the new value. For example, three calls on a fresh campaign leave the count at
        // 3.
        prefs.edit().putInt("frequency_cap_" + campaignId, getAppFrequencyCapUsage(context, campaignId) + 1).commit();
    }

    /**
     * Copies every element except the one at index, so an index outside 0..length-1 gives a full
     * copy. For [a, b, c] and index 1 the result is [a, c], and the input array is left unchanged.
     */
    public static JSONArray removeFromJSONArray(JSONArray array, int index) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            if (i != index) {
                result.put(array.get(i));
            }
        }
        return result;
    }

    /**
     * Reads the advertising id off the main thread and keeps it in preferences; the callback, when
     * there is one, gets it on the main thread, or null when it can't be read.
     */
    public static void storeAdvertisingId(final Context context, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = null;
                try {
                    // This call blocks, which is why it runs on the worker thread. If it throws,
                    // id stays null, nothing is written to preferences and the id stored earlier
                    // is kept.
                    id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("advertising_id", id).commit();
                } catch (Exception e) {
                    Log.w(TAG, "Could not read the advertising id: " + e.getMessage());
                }
                final String advertisingId = id;
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(advertisingId);
                        }
                    });
                }
            }
        }).start();
    }

    public static void getAdvertisingId(Context context, Callback callback) {
        storeAdvertisingId(context, callback);
    }

    /**
     * The id kept by storeAdvertisingId; "" before any.
     */
    public static String getAdvertisingIdFromPref(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("advertising_id", "");
    }
}
