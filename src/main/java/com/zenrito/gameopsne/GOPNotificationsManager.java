package com.zenrito.gameopsne;

import org.json.JSONObject;

/**
 * Callback types for local notifications; the game sets the static hooks of LocalBroadcastReceiver
 * and NotificationActivity.
 */
public class GOPNotificationsManager {

    /**
     * Gets a notification's params when it arrives while the game is in the foreground.
     */
    public interface NotificationReceivedWhenInForegroundCallback {
        void onNotificationReceivedWhenInForeground(JSONObject params);
    }

    /**
     * Gets the params of the notification tapped to return.
     */
    public interface BroughtToForegroundFromNotificationCallback {
        void onBroughtToForegroundFromNotification(JSONObject params);
    }
}
