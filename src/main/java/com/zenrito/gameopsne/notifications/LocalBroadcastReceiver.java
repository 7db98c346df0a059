/*
 * Handles a local notification broadcast by reading its parameters from the intent. When the app
 * is in the background, it starts a task that builds a notification from the same intent. When the
 * app is in the foreground, it passes the parameters to the static callback instead, so that
 * callback must be assigned beforehand for the app to react.
 */
package com.zenrito.gameopsne.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenrito.gameopsne.Common;
import com.zenrito.gameopsne.GOPNotificationsManager;

import org.json.JSONObject;

public class LocalBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "GOPLocalBroadReceiver";
    /**
     * Assigned from outside this class; while it is null, foreground notifications are only
     * logged.
     */
    public static GOPNotificationsManager.NotificationReceivedWhenInForegroundCallback notificationReceivedWhenInForegroundCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            JSONObject params = Common.getParametersFromIntent(intent);
            Log.d(TAG, "Received local notification with parameters: " + params.toString());

            if (!Common.getIsInForeground(context)) {
                // we're not in foreground. so let's create a notification
                new CreateNotificationTask(context, intent).execute();

            } else {
                // we're in foreground
                // should we invoke callback ?
                if (context != null) {
                    Log.i(TAG, "Local notification received when in foreground with params: " + params.toString());
                    if (notificationReceivedWhenInForegroundCallback != null)
                        notificationReceivedWhenInForegroundCallback.onNotificationReceivedWhenInForeground(params);
                }
            }
        } catch (Exception e) {
            // Any failure, including reading the parameters, is printed and the broadcast is
            // dropped.
            e.printStackTrace();
        }
    }
}
