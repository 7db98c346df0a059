/*
 * Runs one cross-promotion interstitial at a time. init clears the campaign list and has Tools
 * record installed apps and the advertising id. Once something assigns the public ads array,
 * requestAd picks an eligible campaign on a background task and stores it in nextAdMetadata.
 * requestAdAssets then downloads its images with Picasso and reports onAdReady. openAdActivity
 * starts GOPZenritoAdsActivity with that metadata; setAdImages shows the images, and
 * onAssetDisplayed promotes the ad to displayingAdMetadata and sizes the close button. All state
 * is static and shared, and results reach the single OnStatusListener.
 */
package com.zenrito.gameopsne;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class GOPZenritoAdsController {

    private static final String TAG = "GOPZenritoAdsController";
    /**
     * Sent as the first field of utm_content in the click referrer.
     */
    public static final String VERSION = "2";
    /**
     * Passed to the events manager with impression and click reports.
     */
    public static final String PROVIDER = "zenrito";
    /**
     * The advertised package name and a URL-encoded referrer are appended in the click handler.
     */
    private static final String PLAY_URL = "market://details?id=";

    /**
     * Set by requestAd before its background scan, which reads it for frequency-cap counts;
     * onAdStarted also uses it to record a view.
     */
    public static Context currentContext;

    /**
     * One listener at a time; every relay below skips the call when it is null.
     */
    private static OnStatusListener onStatusListener;

    /**
     * The campaign chosen but not yet displayed. requestAd returns it unchanged while it is
     * non-null; within this class only onErrorLoadingAsset clears it.
     */
    public static JSONObject nextAdMetadata;
    /**
     * Copied from nextAdMetadata once both images are on screen; read by onAdStarted and
     * reportImpression.
     */
    public static JSONObject displayingAdMetadata;
    /**
     * Assigned by openAdActivity and read back into utm_content when the ad is clicked.
     */
    public static String placement = "";
    /**
     * Forwarded unchanged as an intent extra by openAdActivity.
     */
    public static String gamePlacementTestId = "";
    /**
     * Null means there is no campaign metadata, and requestAd then returns without doing anything.
     */
    public static JSONArray ads = null;
    /**
     * Counts image loads in the current setAdImages call, against assetsToLoad.
     */
    private static int assetsLoadedAmount = 0;
    private static int assetsToLoad = 0;


    /**
     * Replaces any earlier listener; passing null silences all callbacks.
     */
    public static void setOnStatusListener(OnStatusListener osl) {
        onStatusListener = osl;
    }

    public static void onAdReady() {
        if (onStatusListener != null) {
            onStatusListener.onAdReady();
        }
    }

    /**
     * Records one frequency-cap use for the displayed campaign before notifying. Any failure, such
     * as no displayed ad yet, is swallowed so the listener still runs.
     */
    public static void onAdStarted(String placement) {
        try {
            Tools.addAppFrequencyCapUsage(currentContext, displayingAdMetadata.getString("campaign_id"));
        } catch (Exception e) {

        }
        if (onStatusListener != null) {
            onStatusListener.onAdStarted(placement);
        }
    }

    public static void onAdClicked(String placement) {
        if (onStatusListener != null) {
            onStatusListener.onAdClicked(placement);
        }
    }

    public static void onAdClosed(String placement) {
        if (onStatusListener != null) {
            onStatusListener.onAdClosed(placement);
        }
    }

    /**
     * Callers with no known placement pass an empty string.
     */
    public static void onAdError(String placement, String error) {
        if (onStatusListener != null) {
            onStatusListener.onAdError(placement, error);
        }
    }

    /*******  Public methods   *******/



    public static void init(Context context) {
        // Same as the two-argument form with debug off.
        init(context, false);
    }

    /**
     * Resetting ads makes requestAd refuse until a new campaign list is assigned. The
     * installed-apps snapshot feeds the eligibility check in requestAd.
     */
    public static void init(Context context, boolean isDebug) {
        Log.w("GOPZenritoAdsControlle", "init");
        context.getSharedPreferences(
                "ZenritoAds", Context.MODE_PRIVATE);
        ads = null;
        Tools.isDebug = isDebug;
        Tools.storeInstalledApps(context);
        // Request advertising id
        Tools.storeAdvertisingId(context, null);
    }

    /**
     * Interstitials are requested as STATIC_INTERSTITIAL.
     */
    public static void requestInterstitial(Context context) {
        requestAd(context, AD_TYPE.STATIC_INTERSTITIAL);
    }

    /**
     * Does nothing when ads is null. Otherwise it scans the campaigns off the main thread and
     * continues on the main thread, either into requestAdAssets or onAdError.
     */
    public static void requestAd(final Context context, final AD_TYPE type) {
        Log.d("GOPZenritoAdsControlle", "requestAd");
        if (ads == null) {
            Log.d("GOPZenritoAdsControlle", "Cannot request ad because there's no campaigns meta data");
            return;
        } else {
            // Stored before the task starts because the background eligibility check reads it.
            currentContext = context;
            new AsyncTask<Void, Void, JSONObject>() {
                // Reported on the main thread, and only when no ad is picked.
                String error = "No Cross Promotion Ad";

                @Override
                protected JSONObject doInBackground(Void... params) {
                    try {
                        // An ad still pending from an earlier request is reused, so its assets are
                        // fetched again rather than a new campaign being picked.
                        if (nextAdMetadata != null) {
                            return nextAdMetadata;
                        }

                        // The first eligible entry wins. For example, frequency_cap 3 with 2
                        // recorded uses passes because 2 < 3; with 3 uses it fails; cap 0 passes
                        // whatever the usage.
                        for (int i = 0; i < ads.length(); i++) {
                            try {
                                JSONObject jsonObject = ads.getJSONObject(i);
                                // An ad is eligible only if its package is not installed, and
                                // either it has been shown fewer than frequency_cap times or the
                                // cap is 0 or less, meaning no cap. Installed names are compared
                                // in lower case.
                                if (!Tools.installedApps.contains(jsonObject.getString("package_name").toLowerCase())
                                        && (Tools.getAppFrequencyCapUsage(currentContext, jsonObject.getString("campaign_id")) < jsonObject.getInt("frequency_cap")
                                        || (jsonObject.getInt("frequency_cap") <= 0))) {
                                    // put in the last position
                                    ads = Tools.removeFromJSONArray(ads, i);
                                    ads.put(jsonObject);

                                    return jsonObject;
                                }


                            } catch (Exception adsArrayEx) {
                                // A bad entry, such as one missing a key, is reported and skipped
                                // while the scan goes on; if no ad is found, the last message
                                // becomes the error text.
                                reportError(context, null, adsArrayEx);
                                error = adsArrayEx.getMessage();
                            }
                        }
                    } catch (Exception ex) {
                        reportError(context, null, ex);
                        error = ex.getMessage();

                    }
                    return null;
                }

                // Runs on the main thread, so the listener callbacks and the asset fetch start
                // there.
                protected void onPostExecute(JSONObject adJson) {
                    if (adJson != null) {
                        nextAdMetadata = adJson;
                        requestAdAssets(context);
                    } else {
                        onAdError("", error);
                    }
                }
            }.execute();
        }
    }

    /**
     * Needs nextAdMetadata with all three image URLs; a missing key goes straight to
     * onErrorLoadingAsset. The images are fetched with blocking Picasso get() calls inside a
     * background task.
     */
    protected static void requestAdAssets(final Context context) {
        Log.d("GOPZenritoAdsController", "Getting Assets");

        // Copied to a local before the task starts, so the URLs come from the ad chosen at call
        // time.
        final JSONObject adJson = nextAdMetadata;
        String portraitAssetUrl, landscapeAssetUrl, closeButtonUrl;

        try {
            portraitAssetUrl = adJson.getString("static_portrait_url");
            landscapeAssetUrl = adJson.getString("static_landscape_url");
            closeButtonUrl = adJson.getString("static_close_button_url");
        } catch (Exception ex) {
            ex.printStackTrace();
            onErrorLoadingAsset(context);
            return;
        }

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                Boolean loaded;
                try {
                    Bitmap closeBtn = Picasso.with(context).load(closeButtonUrl).get();
                    Bitmap mainImgPortrait = Picasso.with(context).load(portraitAssetUrl).get();
                    Bitmap mainImgLandscape = Picasso.with(context).load(landscapeAssetUrl).get();
                    // Readiness needs all three bitmaps; one null bitmap or any exception counts
                    // as failure.
                    loaded = (closeBtn != null) && (mainImgPortrait != null) && (mainImgLandscape != null);
                } catch (Exception e) {
                    e.printStackTrace();
                    loaded = false;
                }
                return loaded;
            }

            protected void onPostExecute(Boolean success) {
                if (success) {
                    Log.d("GOPZenritoAdsController", "Assets downloaded");
                    onAdReady();
                } else {
                    Log.d("GOPZenritoAdsController", "Error downloading assets");
                    onErrorLoadingAsset(context);
                }
            }
        }.execute();
    }

    /**
     * Each successful image load calls this. Only the load that brings the count up to
     * assetsToLoad acts: it promotes the ad, then sizes and places the close button relative to
     * the main image.
     */
    private static void onAssetDisplayed(final Context context, final ImageView mainAdImageView, final ImageView closeBtnImgView, final OnAdLoadedListener onAdLoaded) {
        assetsLoadedAmount++;
        if (assetsLoadedAmount >= assetsToLoad) {
            displayingAdMetadata = nextAdMetadata;

            BitmapDrawable closeBtn = ((BitmapDrawable) closeBtnImgView.getDrawable());
            int mainImgWidth = mainAdImageView.getWidth();
            int mainImgHeight = mainAdImageView.getHeight();

            // A view that has not been laid out reports 0, so the full display size is used
            // instead.
            if (mainImgWidth == 0 || mainImgHeight == 0) {

                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    Point size = new Point();
                    display.getSize(size);
                    mainImgWidth = size.x;
                    mainImgHeight = size.y;
                } else {
                    mainImgWidth = display.getWidth();  // deprecated
                    mainImgHeight = display.getHeight();  // deprecated
                }
            }

            JSONObject adMetadata = nextAdMetadata;
            // The 0.2 default is replaced in both branches: missing widths become 0.15 in portrait
            // or 0.08 in landscape, as fractions of the image width, and missing margins stay 0.
            double closeButtonWidth = 0.2, closeButtonMarginTop = 0, closeButtonMarginRight = 0;
            try {
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (adMetadata.has("static_close_button_width_portrait")) {
                        closeButtonWidth = adMetadata.getDouble("static_close_button_width_portrait");
                    } else {
                        closeButtonWidth = 0.15;
                    }
                    if (adMetadata.has("static_close_button_margin_top_portrait")) {
                        closeButtonMarginTop = adMetadata.getDouble("static_close_button_margin_top_portrait");
                    }
                    if (adMetadata.has("static_close_button_margin_right_portrait")) {
                        closeButtonMarginRight = adMetadata.getDouble("static_close_button_margin_right_portrait");
                    }
                } else {
                    if (adMetadata.has("static_close_button_width_landscape")) {
                        closeButtonWidth = adMetadata.getDouble("static_close_button_width_landscape");
                    } else {
                        closeButtonWidth = 0.08;
                    }
                    if (adMetadata.has("static_close_button_margin_top_landscape")) {
                        closeButtonMarginTop = adMetadata.getDouble("static_close_button_margin_top_landscape");
                    }
                    if (adMetadata.has("static_close_button_margin_right_landscape")) {
                        closeButtonMarginRight = adMetadata.getDouble("static_close_button_margin_right_landscape");
                    }
                }
            } catch (Exception e) {
                // A parse failure keeps whatever values were read before it.
                Log.e("GOPZenritoAdsController", "ERROR PARSING adJson");
            }

            // Example: a 1080 px wide image at 0.15 gives 162 px.
            double closeButtonWidthCalculated = mainImgWidth * closeButtonWidth;
            int closeButtonWidthRounded = (int) Math.round(closeButtonWidthCalculated);

            // Pixels divided by xdpi gives inches, and times 25.4 gives millimetres. 162 px at
            // xdpi 160 is about 25.7 mm, over the limit, so the width becomes 18 mm in pixels,
            // about 113 px at 160 dpi.
            if (((closeButtonWidthRounded / context.getApplicationContext().getResources().getDisplayMetrics().xdpi) * 25.4f) > 18) { //18 mm max
                closeButtonWidthRounded = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 18, context.getApplicationContext().getResources().getDisplayMetrics()));
            }

            int closeButtonHeightRounded = closeButtonWidthRounded;

            if(closeBtn != null && closeBtn.getBitmap() != null) {
                // Keeps the bitmap's aspect ratio: a 100x50 bitmap at width 113 gives 56.5,
                // rounded to 57. Without a bitmap the button stays square.
                closeButtonHeightRounded = (int)Math.round( ((double) closeButtonWidthRounded/closeBtn.getBitmap().getWidth()) * closeBtn.getBitmap().getHeight());
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(closeButtonWidthRounded, closeButtonHeightRounded);

            // Pins the button to the top-right corner of the view with id adImageView, which must
            // sit in the same RelativeLayout.
            params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.adImageView);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.adImageView);

            // The margin fraction places the button's centre, so half its size is subtracted. For
            // example, 1920 × 0.05 − 28.5 = 67.5, cast to 67; negative results are clamped to 0.
            int closeButtonMarginTopCalculated = (int)((mainImgHeight * closeButtonMarginTop) - (0.5 * closeButtonHeightRounded));
            if(closeButtonMarginTopCalculated < 0) {
                closeButtonMarginTopCalculated = 0;
            }

            int closeButtonMarginRightCalculated = (int)((mainImgWidth * closeButtonMarginRight) - (0.5 * closeButtonWidthRounded));
            if(closeButtonMarginRightCalculated < 0) {
                closeButtonMarginRightCalculated = 0;
            }
            // When both margins are 0 the new params keep their default margins.
            if(closeButtonMarginRightCalculated > 0 || closeButtonMarginTopCalculated > 0) {
                params.setMargins(0, closeButtonMarginTopCalculated, closeButtonMarginRightCalculated, 0);
            }


            closeBtnImgView.setLayoutParams(params);
            closeBtnImgView.setVisibility(View.VISIBLE);

            // Reached once per setAdImages call, when the second image arrives.
            onAdLoaded.onAdLoaded();
        }
    }


    /**
     * Reports the failure with the pending ad, then clears it so the next requestAd picks a
     * campaign afresh instead of reusing this one.
     */
    private static void onErrorLoadingAsset(final Context context) {
        reportError(context, nextAdMetadata, null);
        nextAdMetadata = null;
        onAdError("", "Error loading ad asset");
    }



    // retrieve assets from cache or internet and then pass them to image view
    public static void setAdImages(final Context context, final ImageView mainAdImageView, final ImageView closeBtnImgView, final String placement, final OnAdLoadedListener onAdLoaded) {

        // Two loads are expected, the orientation image and the close button; each success bumps
        // the counter.
        assetsLoadedAmount = 0;
        assetsToLoad = 2;

        // Read once: it picks which image to load and is later written into the click referrer.
        int currentOrientation = context.getResources().getConfiguration().orientation;
        // The click listener captures this local, so later changes to nextAdMetadata don't affect
        // which ad a click opens.
        JSONObject adMetadata = nextAdMetadata;

        try {
            String portraitAssetUrl = adMetadata.getString("static_portrait_url");
            String landscapeAssetUrl = adMetadata.getString("static_landscape_url");
            String closeButtonAssetUrl;

            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                Picasso.with(context).load(portraitAssetUrl).into(mainAdImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.d("GOPZenritoAdsController", "portraitAssetUrl displayed");
                        onAssetDisplayed(context, mainAdImageView, closeBtnImgView, onAdLoaded);
                    }

                    @Override
                    public void onError() {

                    }
                });
            } else {
                Picasso.with(context).load(landscapeAssetUrl).into(mainAdImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.d("GOPZenritoAdsController", "landscapeAssetUrl displayed");
                        onAssetDisplayed(context, mainAdImageView, closeBtnImgView, onAdLoaded);
                    }

                    @Override
                    public void onError() {

                    }
                });
            }

            // The close button image is loaded in both orientations.
            closeButtonAssetUrl = adMetadata.getString("static_close_button_url");

            Picasso.with(context).load(closeButtonAssetUrl).into(closeBtnImgView,  new Callback() {
                @Override
                public void onSuccess() {
                    Log.d("GOPZenritoAdsController", "closeButtonAssetUrl displayed");
                    onAssetDisplayed(context, mainAdImageView, closeBtnImgView, onAdLoaded);
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception ex) {
        }

        // put main img adjust view bounds as true
        mainAdImageView.setAdjustViewBounds(true);

        // Opens the Play store page for the advertised package, closes the hosting activity, and
        // sends a click event. Any exception, such as a missing package_name, stops the remaining
        // steps.
        mainAdImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // navigate to google play with referrer
                    String navigateUrl = PLAY_URL + adMetadata.getString("package_name");
                    // Example result: utm_source=<host
                    // package>&utm_medium=<campaign>&utm_term=<creative>&utm_content=2||<impression>||STATIC_INTERSTITIAL||portrait||<placement>&utm_campaign=<campaign>_<creative>.
                    String referrerDetails = "utm_source=" + context.getApplicationContext().getPackageName();
                    if (adMetadata.has("campaign_id")) {
                        referrerDetails += "&utm_medium=" + adMetadata.getString("campaign_id");
                    }
                    if (adMetadata.has("creative_id")) {
                        referrerDetails += "&utm_term=" + adMetadata.getString("creative_id");
                    }
                    if (adMetadata.has("impression_id")) {
                        // Uses the static placement set by openAdActivity, not this method's
                        // parameter.
                        referrerDetails += "&utm_content=" + TextUtils.join("||", (new String[]{VERSION, adMetadata.getString("impression_id"), AD_TYPE.STATIC_INTERSTITIAL.toString(), ((currentOrientation == Configuration.ORIENTATION_LANDSCAPE) ? "landscape" : "portrait"), GOPZenritoAdsController.placement}));
                    }
                    if (adMetadata.has("campaign_id") && adMetadata.has("creative_id")) {
                        referrerDetails += "&utm_campaign=" + adMetadata.getString("campaign_id") + "_" + adMetadata.getString("creative_id");
                    }
                    // Encoding keeps the referrer's own & and = characters inside the single
                    // referrer parameter value.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(navigateUrl + "&referrer=" + URLEncoder.encode(referrerDetails))));

                    // The click callback fires before the cast below, which throws if context is
                    // not an Activity; in that case the close callback and the click report are
                    // skipped.
                    onAdClicked(placement);

                    ((Activity) context).finish();
                    onAdClosed(placement);

                    // The event fields mirror those sent by reportImpression.
                    RequestParams eventParams = new RequestParams();
                    Context applicationContext = context.getApplicationContext();
                    eventParams.put("source_app", applicationContext.getPackageName());
                    eventParams.put("target_app", adMetadata.getString("package_name"));
                    eventParams.put("campaign_id", adMetadata.getString("campaign_id"));
                    eventParams.put("creative_id", adMetadata.getString("creative_id"));
                    eventParams.put("impression_id", adMetadata.getString("impression_id"));
                    eventParams.put("type", AD_TYPE.STATIC_INTERSTITIAL.toString());

                    GOPZenritoAdsEventsManager.reportClick(eventParams, applicationContext, PROVIDER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports the ad in displayingAdMetadata, so it needs a completed setAdImages. With no
     * displayed ad or a missing field, the exception is caught and nothing is sent.
     */
    public static void reportImpression(Context context) {
        try {
            JSONObject adMetadata = displayingAdMetadata;
            RequestParams eventParams = new RequestParams();
            Context applicationContext = context.getApplicationContext();
            eventParams.put("source_app", applicationContext.getPackageName());
            eventParams.put("target_app", adMetadata.getString("package_name"));
            eventParams.put("campaign_id", adMetadata.getString("campaign_id"));
            eventParams.put("creative_id", adMetadata.getString("creative_id"));
            eventParams.put("impression_id", adMetadata.getString("impression_id"));
            eventParams.put("type", AD_TYPE.STATIC_INTERSTITIAL.toString());

            GOPZenritoAdsEventsManager.reportImpression(eventParams, applicationContext, PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ad fields are optional and added in order until the first missing key. The message is
     * sent only when an exception is given, and the type is always STATIC_INTERSTITIAL.
     */
    private static void reportError(Context context, JSONObject adMetadata, Exception ex) {
        RequestParams eventParams = new RequestParams();
        Context applicationContext = context.getApplicationContext();
        eventParams.put("source_app", applicationContext.getPackageName());
        if(adMetadata != null) {
            try {
                eventParams.put("target_app", adMetadata.getString("package_name"));
                eventParams.put("campaign_id", adMetadata.getString("campaign_id"));
                eventParams.put("creative_id", adMetadata.getString("creative_id"));
                eventParams.put("impression_id", adMetadata.getString("impression_id"));
            } catch (Exception ex2) {
            }
        }
        if(ex != null) {
            eventParams.put("message", ex.getMessage());
        }
        eventParams.put("type", AD_TYPE.STATIC_INTERSTITIAL.toString());
        GOPZenritoAdsEventsManager.reportCreativeFailedToLoad(eventParams, applicationContext);
    }

    /**
     * Needs nextAdMetadata, which is set by the time onAdReady fires. The metadata travels to the
     * activity as a JSON string extra.
     */
    public static void openAdActivity(Context context, String placement) {
        Log.d("GOPZenritoAdsController", "Opening ad activity...");
        GOPZenritoAdsController.placement = placement;

        if (nextAdMetadata == null) {
            Log.e("GOPZenritoAdsController", "Error opening ad activity: No nextAdMetadata");
            onAdError(placement, "Error opening ad activity: nextAdMetadata is null. Please make sure you got GOPZenritoAdsController.OnStatusListener.onAdReady before calling GOPZenritoAdsController.openAdActivity");
        } else {
            try {
                Intent myIntent = new Intent(context, GOPZenritoAdsActivity.class);
                // NEW_TASK allows a non-Activity context to start the activity.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myIntent.putExtra("adMetadata", nextAdMetadata.toString());
                myIntent.putExtra("placement", placement);
                myIntent.putExtra("game_placement_test_id", gamePlacementTestId);
                context.startActivity(myIntent);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("GOPZenritoAdsController", "Error opening ad activity: " + ex.getMessage());
                reportError(context, nextAdMetadata, ex);
                onAdError(placement, "Error opening ad activity: " + ex.getMessage());
            }
        }
    }


    /**
     * The events sent from this class always use STATIC_INTERSTITIAL.
     */
    public enum AD_TYPE {
        BANNER, STATIC_INTERSTITIAL, VIDEO_INTERSTITIAL
    }


    private static interface onAdMetadataLoaderListener {
        public void onAdMetadataLoaded(JSONObject adMetadata);
    }


    /**
     * requestAd, requestAdAssets and onErrorLoadingAsset deliver results from onPostExecute;
     * openAdActivity reports errors on the caller's thread.
     */
    public static interface OnStatusListener {
        public void onAdReady();

        public void onAdStarted(String placement);

        public void onAdClosed(String placement);

        public void onAdClicked(String placement);

        public void onAdError(String placement, String error);
    }

    /**
     * Invoked by onAssetDisplayed once the close button has been placed.
     */
    public interface OnAdLoadedListener {
        public void onAdLoaded();
    }
}
