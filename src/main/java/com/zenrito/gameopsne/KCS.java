/*
 * Builds three dialogs on the given context and reports each outcome through the activity or a
 * RateUsCallbacks object. The splash closes itself through a delayed main-looper post. The other
 * two dialogs wait for a button press or a cancel, and each way the rate dialog can end leads to
 * exactly one callback.
 */
package com.zenrito.gameopsne;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.zenrito.gameopsne.interfaces.RateUsCallbacks;

/**
 * The common screens: splash, leave-the-game dialog and rate dialog.
 */
public class KCS {

    /**
     * A full-screen splash over the game that closes itself after timeout milliseconds.
     */
    public static void showSplash(Context context, int timeout) {
        final Dialog splash = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(context);
        image.setImageResource(R.drawable.kcs_splash);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splash.setContentView(image);
        splash.show();
        // The dismiss is posted to the main looper, where dialogs are handled. With a timeout of
        // 10000, the splash is still up at 9900 ms and gone at 10000 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                splash.dismiss();
            }
        }, timeout);
    }

    /**
     * Asks whether to leave the game; yes finishes the activity, no only closes the dialog.
     */
    public static void showBackDialog(final Context context) {
        // The context must be an Activity, because the yes listener casts it; any other context
        // fails only when yes is pressed.
        new AlertDialog.Builder(context)
                .setMessage(R.string.kcs_leave_game)
                .setPositiveButton(R.string.kcs_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                    }
                })
                .setNegativeButton(R.string.kcs_no, null)
                .show();
    }

    /**
     * Asks for 1 to 5 stars; rating without a star, the decline button or cancelling the dialog
     * counts as not rating.
     */
    public static void showRateUsDialog(Context context, final RateUsCallbacks callbacks) {
        View view = View.inflate(context, R.layout.kcs_rate_dialog, null);
        final RatingBar stars = (RatingBar) view.findViewById(R.id.kcsRateStars);
        new AlertDialog.Builder(context)
                .setTitle(R.string.kcs_rate_title)
                .setView(view)
                .setPositiveButton(R.string.kcs_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The rating bar returns a float and the cast drops the fraction. For
                        // example, 3.5 stars becomes 3, and 0.5 becomes 0, which is reported as
                        // not rated.
                        int rate = (int) stars.getRating();
                        if (rate > 0) {
                            callbacks.onUserRateAppCallBack(rate);
                        } else {
                            callbacks.onUserDidntRateCallback();
                        }
                    }
                })
                .setNegativeButton(R.string.kcs_not_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callbacks.onUserDidntRateCallback();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callbacks.onUserDidntRateCallback();
                    }
                })
                .show();
    }
}
