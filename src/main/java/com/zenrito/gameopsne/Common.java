package com.zenrito.gameopsne;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Common {

    /**
     * The JSON string in the intent's "params" extra; an empty object when there is none.
     */
    public static JSONObject getParametersFromIntent(Intent intent) throws JSONException {
        // Throws JSONException when the extra is present but is not valid JSON.
        String params = intent.getStringExtra("params");
        return params == null ? new JSONObject() : new JSONObject(params);
    }

    /**
     * Whether this app's process is the one in the foreground.
     */
    public static boolean getIsInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null; that counts as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The process name must equal the package name exactly, so a process named with an
            // extra suffix never matches.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
