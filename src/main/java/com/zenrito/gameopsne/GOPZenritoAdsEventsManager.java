/*
 * Sends one POST per ad event to the server path /v1/events/ followed by the event name, adding a
 * provider field when one is given. The four public methods differ only in the event name and in
 * whether a provider is passed, and each of them goes through report, which gets the full URL and
 * the HTTP client from Tools.postRequest.
 */
package com.zenrito.gameopsne;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

/**
 * Reports ad events to the game-ops server under /v1/events/; a failed report is only logged.
 * Reports may be made from a background thread, so the response is handled on the main looper.
 */
public class GOPZenritoAdsEventsManager {
    private static final String TAG = "GOPZenritoAdsEvents";

    public static void reportImpression(RequestParams params, Context context, String provider) {
        report("impression", params, context, provider);
    }

    public static void reportClick(RequestParams params, Context context, String provider) {
        report("click", params, context, provider);
    }

    public static void reportClose(RequestParams params, Context context, String provider) {
        report("close", params, context, provider);
    }

    public static void reportCreativeFailedToLoad(RequestParams params, Context context) {
        report("creative_failed_to_load", params, context, null);
    }

    /**
     * The provider is put into the caller's own params object, so that object still carries it
     * after the call; the creative-failed path passes null, so its post has no provider. For
     * example, reportClick(params, context, "x") posts to /v1/events/click with provider=x.
     */
    private static void report(final String event, RequestParams params, Context context, String provider) {
        if (provider != null) {
            params.put("provider", provider);
        }
        Tools.postRequest(context, "/v1/events/" + event, params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.w(TAG, "Failed to report " + event + " event");
            }
        });
    }
}
