/*
 * Chooses, for each placement, between the in-house ad network and Heyzap interstitials by asking
 * a server, then relays both networks' events to one app-supplied callbacks object, tagged with
 * the network name. start must run once with an Activity before any display call, because the
 * display path reads the stored activity and the "GOPAdsManager" SharedPreferences. Network events
 * call the callbacks field directly, so setCallbacks should come before start. Each display
 * request sends per-placement request and shown counts, the total shown count, and the seconds
 * since the last shown ad. When the server fails or names no source, a local rule may still show a
 * Heyzap ad.
 */
package com.zenrito.gameopsne;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static facade over one lazily created instance; each public static method forwards to a private
 * underscore method on instance().
 */
public class GOPAdsManager {

    /**
     * The network argument is "ZenritoAds" or "HeyzapInterstitial"; onDoNotDisplay fires when the
     * server names a source other than internal or external.
     */
    public interface CallbacksInterface {
        void onReady(String network);
        void onShown(String network, String placement);
        void onClick(String network, String placement);
        /**
         * Heyzap hides always pass 0; Zenrito passes 0 after a click and 1 after a close.
         */
        void onHidden(String network, String placement, int whatWasClicked);
        void onError(String network, String placement, String error);
        void onDoNotDisplay();
    }

    private static String TAG = "GOPAdsManager";
    private Activity activity = null;
    private CallbacksInterface callbacks = null;
    private static GOPAdsManager _instance = null;
    /**
     * Counts shown ads since the process started; it is kept only in memory.
     */
    private int ads_shown = 0;
    /**
     * Placement of the latest internal or external display; _onAdShown adds the next shown ad to
     * this placement's entry.
     */
    private String lastDisplayAdForPlacement = null;
    /**
     * Counts display requests per placement and is bumped before the server is asked, so the first
     * request for a placement sends 1.
     */
    private Map<String, Integer> placement_impression = new HashMap<>();
    /**
     * Counts shown ads per placement; the first display request for a placement seeds its entry
     * with 0.
     */
    private Map<String, Integer> placement_ads_shown = new HashMap<>();
    /**
     * Set at the start of _start, so a second start only logs a warning.
     */
    private Boolean isInitiated = false;
    /**
     * Passed to GOPZenritoAds.init during start, so setDebug only takes effect when called before
     * start.
     */
    private Boolean _isDebug = false;

    /**
     * No locking; the first call creates the shared instance and later calls reuse it.
     */
    public static GOPAdsManager instance() {
        if (_instance == null) {
            _instance = new GOPAdsManager();
        }
        return _instance;
    }

    public static void setDebug(Boolean isDebug) {
        instance()._setDebug(isDebug);
    }
    private void _setDebug(Boolean isDebug) {
        _isDebug = isDebug;
    }

    public static void start(Activity activity) {
        instance()._start(activity);
    }

    private void _start(Activity activity) {
        if (isInitiated) {
            Log.w(TAG, "already initiated");
            return;
        } else {
            isInitiated = true;
        }
        this.activity = activity;
        // After campaigns load (onLoaded), an ad is requested, and another is requested after each
        // hide, so a Zenrito ad is prepared again after every display.
        GOPZenritoAds.init(activity, new GOPZenritoAds.CallbacksInterface() {
            @Override
            public void onLoaded() {
                GOPZenritoAds.requestAd();
            }
            @Override
            public void onReady() {
                callbacks.onReady("ZenritoAds");
            }
            @Override
            public void onShown(String placement) {
                Log.d(TAG, "GOPZenritoAds onShow");
                // Counts are updated and the last-ad time is stored before the app hears of the
                // shown ad.
                _onAdShown();
                callbacks.onShown("ZenritoAds", placement);
            }
            @Override
            public void onClick(String placement) {
                callbacks.onClick("ZenritoAds", placement);

            }
            @Override
            public void onHidden(String placement, int whatWasClicked) {
                Log.d(TAG, "GOPZenritoAds onHide");
                callbacks.onHidden("ZenritoAds", placement, whatWasClicked);
                GOPZenritoAds.requestAd();
            }
            @Override
            public void onError(String placement, String error) {
                callbacks.onError("ZenritoAds", placement, error);
            }
        }, _isDebug);
        // A successful campaign request calls onLoaded above, which makes the first requestAd.
        GOPZenritoAds.requestCampaigns();

        // Init Heyzap and cache Interstitial
        HeyzapAds.start("YOUR_HEYZAP_PUBLISHER_ID", activity);
        // Each Heyzap impression, click and close is reported to the events manager under
        // "heyzap", with the app package as source_app, before being forwarded to the callbacks.
        InterstitialAd.setOnStatusListener(new HeyzapAds.OnStatusListener() {
            @Override
            public void onShow(String tag) {
                Log.d(TAG, "InterstitialAd onShow");
                RequestParams eventParams = new RequestParams();
                eventParams.put("source_app", GOPAdsManager.this.activity.getApplicationContext().getPackageName());
                GOPZenritoAdsEventsManager.reportImpression(eventParams, GOPAdsManager.this.activity.getApplicationContext(), "heyzap");
                _onAdShown();
                callbacks.onShown("HeyzapInterstitial", tag);
            }
            @Override
            public void onClick(String tag) {
                Log.d(TAG, "InterstitialAd onClick");
                RequestParams eventParams = new RequestParams();
                eventParams.put("source_app", GOPAdsManager.this.activity.getApplicationContext().getPackageName());
                GOPZenritoAdsEventsManager.reportClick(eventParams, GOPAdsManager.this.activity.getApplicationContext(), "heyzap");
                callbacks.onClick("HeyzapInterstitial", tag);
            }
            @Override
            public void onHide(String tag) {
                Log.d(TAG, "InterstitialAd onHide");
                RequestParams eventParams = new RequestParams();
                eventParams.put("source_app", GOPAdsManager.this.activity.getApplicationContext().getPackageName());
                GOPZenritoAdsEventsManager.reportClose(eventParams, GOPAdsManager.this.activity.getApplicationContext(), "heyzap");
                // Heyzap gives no click detail here, so whatWasClicked is always 0.
                callbacks.onHidden("HeyzapInterstitial", tag, 0);
            }
            @Override
            public void onFailedToShow(String tag) {
                callbacks.onError("HeyzapInterstitial", tag, "Failed to show ad");
            }
            @Override
            public void onAvailable(String tag) {
                callbacks.onReady("HeyzapInterstitial");
            }
            @Override
            public void onFailedToFetch(String tag) {
                callbacks.onError("HeyzapInterstitial", tag, "Failed to fetch ad");
            }
            @Override
            public void onAudioStarted() {
            }
            @Override
            public void onAudioFinished() {
            }
        });
        // Caches the first interstitial; _displayExternalAd fetches again after each display.
        InterstitialAd.fetch();
    }

    public static void displayInterstitialAd(String placement) {
        instance()._displayInterstitialAd(placement, null);
    }
    /**
     * A null heyzapTag falls back to the placement; the one-argument overload passes null straight
     * through, without this fallback.
     */
    public static void displayInterstitialAd(String placement, String heyzapTag) {
        heyzapTag = heyzapTag == null ? placement : heyzapTag;
        instance()._displayInterstitialAd(placement, heyzapTag);
    }
    /**
     * Builds the request synchronously; the choice of network is made later, in the response
     * handler.
     */
    private void _displayInterstitialAd(String placement, final String heyzapTag) {
        Log.w(TAG, "Asking server which kind of ad to choose");
        final SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        RequestParams params = new RequestParams();
        params.put("package", activity.getApplicationContext().getPackageName());
        // The test id comes from an earlier server response and is "" when none is stored, which
        // also feeds the local fallback rule.
        final String gamePlacementTestId = prefs.getString("game_placement_test_id", "");
        params.put("game_placement_test_id", gamePlacementTestId);
        params.put("placement", placement);
        params.put("advertising_id", Tools.getAdvertisingIdFromPref(this.activity.getApplicationContext()));
        // For example, the third request for one placement sends placement_impression=3.
        if (!placement_impression.containsKey(placement)) {
            placement_impression.put(placement, 1);
        } else {
            placement_impression.put(placement, placement_impression.get(placement) + 1);
        }
        params.put("placement_impression", placement_impression.get(placement));
        // Seeding 0 lets _onAdShown add one to this placement's entry.
        if (!placement_ads_shown.containsKey(placement)) {
            placement_ads_shown.put(placement, 0);
        }
        params.put("placement_ads_shown", placement_ads_shown.get(placement));
        params.put("ads_shown", ads_shown);
        Long timestamp = System.currentTimeMillis() / 1000;
        Long seconds_from_last_ad = 0L;
        Long last_ad_timestamp = prefs.getLong("last_ad_timestamp", 0);
        // When no ad time is stored yet, the current time is saved and 0 is sent, so the fallback
        // rule cannot show an ad on this request; for example, stored 1000 and now 1150 gives 150.
        if (last_ad_timestamp == 0) {
            prefs.edit().putLong("last_ad_timestamp", timestamp).commit();
        } else {
            seconds_from_last_ad = timestamp - last_ad_timestamp;
        }
        // Copied into a final local so the anonymous handler can read it.
        final Long secondsFromLastAd = seconds_from_last_ad;
        params.put("seconds_from_last_ad", secondsFromLastAd.toString());

        Tools.postRequest(this.activity, "/v1/placements/get_ad_source", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String responseString = new String(response);
                try {
                    SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    Log.v(TAG, "Got response from server");
                    Log.d(TAG, responseString);
                    JSONObject responseJson = new JSONObject(responseString);
                    if (responseJson.has("game_placement_test_id")) {
                        String gamePlacementTestId = responseJson.getString("game_placement_test_id");
                        // The test id is saved only by editor.commit after the source dispatch, so
                        // a JSONException thrown first leaves it unsaved while the controller's
                        // static copy is already set.
                        editor.putString("game_placement_test_id", gamePlacementTestId);
                        GOPZenritoAdsController.gamePlacementTestId = gamePlacementTestId;
                    }
                    if (responseJson.has("source")) {
                        Log.d(TAG, "Source: " + responseJson.getString("source"));
                        if (responseJson.getString("source").equals("internal")) {
                            _displayInternalAd(placement);
                        } else if (responseJson.getString("source").equals("external")) {
                            _displayExternalAd(placement, heyzapTag);
                        } else {
                            callbacks.onDoNotDisplay();
                        }
                    } else { // placement JSON have no type, do local checks
                        Log.v(TAG, "Returned placement JSON does not contain 'source'");
                        // Passes the test id read before the request, not any value in this
                        // response.
                        _onGetAdSourceError(placement, gamePlacementTestId, secondsFromLastAd, heyzapTag);
                    }
                    editor.commit();
                } catch (JSONException e) {
                    Log.w(TAG, "Error parsing placement JSON");
                    _onGetAdSourceError(placement, gamePlacementTestId, secondsFromLastAd, heyzapTag);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
                Log.w("GOPAdsManager", "Failed to connect to server");
                _onGetAdSourceError(placement, gamePlacementTestId, secondsFromLastAd, heyzapTag);
            }
        });
    }

    /**
     * Stores the placement so a later shown event from Zenrito is counted against it.
     */
    private void _displayInternalAd(String placement) { // internal ad
        Log.v(TAG, "Showing Zenrito Ad");
        lastDisplayAdForPlacement = placement;
        GOPZenritoAds.displayAd(placement);
    }

    private void _displayExternalAd(String placement, String heyzapTag) { // external ad
        Log.v(TAG, "Showing Heyzap Ad");
        lastDisplayAdForPlacement = placement;
        // Displays the cached interstitial, then fetches another so the next call has one ready.
        InterstitialAd.display(activity, heyzapTag);
        InterstitialAd.fetch();
    }

    /**
     * Shows Heyzap only when at least 120 seconds have passed since the last ad and no test id is
     * stored: 150 seconds with "" shows an ad, while 90 seconds or any stored id shows nothing and
     * sends no callback.
     */
    private void _onGetAdSourceError(String placement, String gamePlacementTestId, long secondsFromLastAd, String heyzapTag) {
        Log.w(TAG, "On Get Ad Source Error");
        if (secondsFromLastAd >= 120 && gamePlacementTestId.isEmpty()) {
            _displayExternalAd(placement, heyzapTag);
        }
    }

    public static void setCallbacks(CallbacksInterface callbacks) {
        instance()._setCallbacks(callbacks);
    }
    private void _setCallbacks(CallbacksInterface callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Called from both networks' shown events; the stored last_ad_timestamp becomes the base for
     * seconds_from_last_ad on the next display request.
     */
    private void _onAdShown() {
        ads_shown += 1;
        placement_ads_shown.put(lastDisplayAdForPlacement, placement_ads_shown.get(lastDisplayAdForPlacement) + 1);
        Long timestamp = System.currentTimeMillis() / 1000;
        SharedPreferences prefs = this.activity.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last_ad_timestamp", timestamp);
        editor.commit();
    }

}
