/*
 * Full-screen interstitial that shows the ad image the controller loads for the placement given in
 * the launching intent. It reports an impression once per displayed ad, even across activity
 * recreation, by saving a flag in the instance state. It closes on the close button, the back
 * button, a tap on a transparent pixel of the image, or a tap on the surrounding layout. Each
 * close reports a close event with the displayed ad's metadata, clears the controller's current
 * and next ad metadata, finishes, and then notifies the controller.
 */
package com.zenrito.gameopsne;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class GOPZenritoAdsActivity extends Activity {
    private static final String TAG = "GOPZenritoAdsActivity";
    /**
     * Saved in onSaveInstanceState so a recreated screen, for example after rotation, does not
     * report the impression again.
     */
    private boolean impressionReported = false;
    private String placement = "";
    private String gamePlacementTestId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_interstitial);

        findViewById(R.id.closeAdBtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close("close_button");
                    }
                }
        );
        findViewById(R.id.adImageView).setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A touch-down on a transparent pixel closes with "empty_pixel" and
                        // consumes the event, an opaque pixel returns false so the event is not
                        // consumed here, and with no drawable yet the touch is consumed and
                        // nothing else happens.
                        boolean result = false;
                        if(event.getAction() == MotionEvent.ACTION_DOWN){
                            if (v != null && ((ImageView)v).getDrawable() != null){
                                boolean isTranparent = checkPixelTransparent((ImageView)v, (int)event.getX(), (int)event.getY());
                                if (isTranparent) {
                                    close("empty_pixel");
                                    result = true;
                                }
                            } else {
                                result = true;
                            }
                        }
                        return result;
                    }
                }
        );
        // Any touch-down outside the image closes the ad; false is returned, so the event is not
        // consumed.
        findViewById(R.id.crossPromotionLayout).setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_DOWN){
                            close("empty_pixel");
                        }
                        return false;
                    }
                }
        );
        // Both extras come from the launching intent and are echoed in the close event.
        placement = getIntent().getExtras().getString("placement");
        gamePlacementTestId = getIntent().getExtras().getString("game_placement_test_id");
        GOPZenritoAdsController.setAdImages(
            GOPZenritoAdsActivity.this,
            (ImageView) findViewById(R.id.adImageView),
            (ImageView) findViewById(R.id.closeAdBtn),
            placement,
            new GOPZenritoAdsController.OnAdLoadedListener() {
                 @Override
                 public void onAdLoaded() {
                     findViewById(R.id.progress_bar).setVisibility(View.GONE);
                     // Skips the report when restored state says an impression was already
                     // reported for this display.
                     if (savedInstanceState == null || !savedInstanceState.getBoolean("impressionReported", false)) {
                         GOPZenritoAdsController.reportImpression(GOPZenritoAdsActivity.this);
                         GOPZenritoAdsController.onAdStarted(placement);
                     }
                     // Set on the restored path too, so the flag stays true through further
                     // recreations.
                     impressionReported = true;
                 }
             }
         );
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Log.d(TAG, "save impressionReported " + impressionReported);
        savedInstanceState.putBoolean("impressionReported", impressionReported);

    }

    @Override
    public void onBackPressed() {
        close("back_button");
        super.onBackPressed();
    }

    private boolean checkPixelTransparent(ImageView iv, int x, int y) {
        // Alpha is the top byte of the ARGB pixel; the signed shift yields 0 only when alpha is 0,
        // for example 0x00FF0000 is transparent while 0x80FF0000 gives a nonzero value.
        int transparency = getScaledImageTouchedPixel(iv, x, y)  & 0xff000000;
        transparency = transparency >> 24;
        return transparency == 0;
    }

    /**
     * Maps the touch from view coordinates to bitmap coordinates through the inverse image matrix,
     * so scaling and offset are undone; with a plain 2x scale, a touch at (100, 50) reads bitmap
     * pixel (50, 25). The drawable is cast to BitmapDrawable.
     */
    private int getScaledImageTouchedPixel(ImageView view, int eventX, int eventY) {
        float[] eventXY = new float[] {eventX, eventY};
        Matrix invertMatrix = new Matrix();
        view.getImageMatrix().invert(invertMatrix);

        invertMatrix.mapPoints(eventXY);
        int x = (int)eventXY[0];
        int y = (int)eventXY[1];

        Drawable imgDrawable = view.getDrawable();
        Bitmap bitmap = ((BitmapDrawable)imgDrawable).getBitmap();

        //Limit x, y range within bitmap
        if(x < 0){
            x = 0;
        }else if(x > bitmap.getWidth()-1){
            x = bitmap.getWidth()-1;
        }

        if(y < 0){
            y = 0;
        }else if(y > bitmap.getHeight()-1){
            y = bitmap.getHeight()-1;
        }
        return bitmap.getPixel(x, y);
    }

    /**
     * method names how the ad was dismissed and is sent as the event's "method".
     */
    public void close(String method) {

        // Any failure while building or sending the event, such as null metadata or a missing key,
        // is printed, and the close still goes ahead.
        try {
            JSONObject adMetadata = GOPZenritoAdsController.displayingAdMetadata;
            RequestParams eventParams = new RequestParams();
            Context applicationContext = this.getApplicationContext();
            eventParams.put("source_app", applicationContext.getPackageName());
            eventParams.put("target_app", adMetadata.getString("package_name"));
            eventParams.put("campaign_id", adMetadata.getString("campaign_id"));
            eventParams.put("creative_id", adMetadata.getString("creative_id"));
            eventParams.put("impression_id", adMetadata.getString("impression_id"));
            eventParams.put("type", GOPZenritoAdsController.AD_TYPE.STATIC_INTERSTITIAL.toString());
            eventParams.put("method", method);
            eventParams.put("placement", this.placement);
            eventParams.put("game_placement_test_id", this.gamePlacementTestId);
            GOPZenritoAdsEventsManager.reportClose(eventParams, applicationContext, "zenrito");
        }
        catch(Exception e){
            e.printStackTrace();
        }

        // Both are cleared, so a later display needs the controller to supply new metadata.
        GOPZenritoAdsController.nextAdMetadata = null;
        GOPZenritoAdsController.displayingAdMetadata = null;

        this.finish();

        // Runs after finish; GOPZenritoAds turns this into onHidden with whatWasClicked 1.
        GOPZenritoAdsController.onAdClosed(this.placement);
    }
}
