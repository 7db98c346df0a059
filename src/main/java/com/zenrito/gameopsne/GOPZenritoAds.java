/*
 * Loads the static-interstitial campaigns from /v1/ads into GOPZenritoAdsController.ads, then lets
 * the caller request and display ads through that controller. init must come first: it stores the
 * activity and callbacks that requestCampaigns, requestAd and displayAd read, and it installs the
 * controller listener. If loading the campaigns succeeds, onLoaded is called; a connection failure
 * or unreadable JSON calls onError with an empty placement.
 */
package com.zenrito.gameopsne;

import android.app.Activity;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Singleton wrapping GOPZenritoAdsController for static interstitials, turning its listener
 * events into the callbacks given to init.
 */
public class GOPZenritoAds {

    public interface CallbacksInterface {
        void onLoaded();
        void onReady();
        void onShown(String placement);
        void onClick(String placement);
        void onHidden(String placement, int whatWasClicked);
        void onError(String placement, String error);
    }

    private static GOPZenritoAds _instance = null;
    private Activity activity;
    private GOPZenritoAds.CallbacksInterface callbacks;

    public static GOPZenritoAds instance() {
        if (_instance == null) {
            _instance = new GOPZenritoAds();
        }
        return _instance;
    }

    public static void init(Activity activity, GOPZenritoAds.CallbacksInterface callbacks, boolean isDebug) {
        GOPZenritoAds.instance()._init(activity, callbacks, isDebug);
    }

    private void _init(Activity activity, final GOPZenritoAds.CallbacksInterface callbacks, boolean isDebug) {
        Log.w("GOPZenritoAds", "Init");
        this.callbacks = callbacks;
        this.activity = activity;
        GOPZenritoAdsController.setOnStatusListener(new GOPZenritoAdsController.OnStatusListener() {
            @Override
            public void onAdReady() {
                Log.w("GOPZenritoAds", "onAdReady");
                callbacks.onReady();
            }
            @Override
            public void onAdStarted(String placement) {
                Log.w("GOPZenritoAds", "onAdStarted");
                callbacks.onShown(placement);
            }
            @Override
            public void onAdClicked(String placement) {
                Log.w("GOPZenritoAds", "onAdClicked");
                // A click is reported as both a click and a hide with 0, while a close gives 1, so
                // receivers tell the two apart by that value.
                callbacks.onClick(placement);
                callbacks.onHidden(placement, 0);
            }
            @Override
            public void onAdClosed(String placement) {
                Log.w("GOPZenritoAds", "onAdClosed");
                callbacks.onHidden(placement, 1);
            }
            @Override
            public void onAdError(String placement, String error) {
                Log.w("GOPZenritoAds", "onAdError: " + error);
                callbacks.onError(placement, error);
            }

        });

        // The controller gets the application context, not the activity.
        GOPZenritoAdsController.init(activity.getApplicationContext(), isDebug);
    }

    public static void requestCampaigns() {

        GOPZenritoAds.instance()._requestCampaigns();
    }
    private void _requestCampaigns() {
        Log.w("GOPZenritoAds", "requestCampaigns");
        RequestParams params = new RequestParams();
        params.put("package", activity.getApplicationContext().getPackageName());

        // The type is sent as the enum's ordinal in decimal text, so reordering AD_TYPE constants
        // changes the value the server receives.
        params.put("type", Integer.toString(GOPZenritoAdsController.AD_TYPE.STATIC_INTERSTITIAL.ordinal()));
        // Reads Tools.isDebug, not the isDebug flag passed to init.
        params.put("is_debug", Tools.isDebug ? "true" : "false");
        params.put("source_app", activity.getApplicationContext().getPackageName());

        Tools.postRequest(this.activity, "/v1/ads", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    Log.w("GOPZenritoAds", "requestCampaigns onSuccess");
                    String responseString = new String(response);
                    Log.w("GOPZenritoAds", "server response: " + responseString);
                    JSONArray responseObj = new JSONArray(responseString);
                    // Replaces the controller's campaign list as a whole; onLoaded runs only after
                    // it is set.
                    GOPZenritoAdsController.ads = responseObj;
                    callbacks.onLoaded();
                } catch (JSONException e) {
                    Log.w("GOPZenritoAds", "Error reading JSON response");
                    callbacks.onError("", "Error reading JSON response");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
                Log.w("GOPZenritoAds", "Failed to connect to server");
                callbacks.onError("", "Failed to connect to server");
            }
        });
    }

    public static boolean requestAd() {
        return GOPZenritoAds.instance()._requestAd();
    }
    /**
     * Always returns true; the outcome arrives later through the controller listener.
     */
    private boolean _requestAd() {
        GOPZenritoAdsController.requestAd(this.activity, GOPZenritoAdsController.AD_TYPE.STATIC_INTERSTITIAL);
        return true;
    }

    public static boolean displayAd(String placement) {
        return GOPZenritoAds.instance()._displayAd(placement);
    }
    private boolean _displayAd(String placement) {
        GOPZenritoAdsController.openAdActivity(this.activity.getApplicationContext(), placement);
        return true;
    }

}
