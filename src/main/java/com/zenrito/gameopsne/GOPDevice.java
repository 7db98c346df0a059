/*
 * Registers the device as a player with the server through /v1/players/set, sending the platform,
 * the package and whichever ids are known. init loads the stored player id, then asks for the
 * advertising id and posts once one arrives. The server's player_id is kept in memory and in the
 * "GOPDevice" preferences, so later requests and later launches reuse it.
 * setPlayerPushNotificationsToken posts the same data plus the token, and needs init to have run
 * first because it reads the stored activity.
 */
package com.zenrito.gameopsne;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class GOPDevice {
    private static GOPDevice _instance = null;
    private static String TAG = "GOPDevice";
    private Activity activity = null;
    /**
     * Server-assigned id; it is "" until one is stored, and it is left out of requests while
     * empty.
     */
    private String playerId = null;
    private String playerAdvertisingId = null;

    public static GOPDevice instance() {
        if (_instance == null) {
            _instance = new GOPDevice();
        }
        return _instance;
    }

    public static void init(Activity activity) {
        instance()._init(activity);
    }
    private void _init(Activity activity) {
        this.activity = activity;
        SharedPreferences prefs = this.activity.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        playerId = prefs.getString("playerId", "");
        // A null advertising id means init sends no player data.
        _getAdvertisingId(new Callback() {
            @Override
            public void callback(String id) {
                if (id != null) {
                    playerAdvertisingId = id;
                    _setPlayerData(new RequestParams());
                }
            }
        });
    }


    public static void getAdvertisingId(Callback callback) {
        GOPDevice.instance()._getAdvertisingId(callback);
    }
    /**
     * Without a stored activity it returns without calling the callback, so a getAdvertisingId
     * call made before init never gets an answer.
     */
    private void _getAdvertisingId(Callback callback) {
        if (this.activity == null) {
            return;
        }
        Tools.getAdvertisingId(this.activity, callback);
    }

    public static void setPlayerPushNotificationsToken(String notificationToken) {
        RequestParams params = new RequestParams();
        params.put("push_notifications_token", notificationToken);
        GOPDevice.instance()._setPlayerData(params);
    }
    private void _setPlayerData(RequestParams params) {
        params.put("platform", "android");
        params.put("package", activity.getApplicationContext().getPackageName());
        // Null or empty ids are left out, so the server only receives ids that are known.
        if (playerId != null && !playerId.isEmpty()) {
            params.put("player_id", playerId);
        }
        if (playerAdvertisingId != null && !playerAdvertisingId.isEmpty()) {
            params.put("advertising_id", playerAdvertisingId);
        }
        Tools.postRequest(this.activity, "/v1/players/set", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseString = new String(responseBody);

                try {
                    SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
                    JSONObject responseJson = new JSONObject(responseString);
                    // A response without player_id keeps the current id and only logs a warning.
                    if (responseJson.has("player_id")) {
                        playerId = responseJson.getString("player_id");
                        prefs.edit().putString("playerId", playerId).commit();
                    } else {
                        Log.w(TAG, "player JSON have no player_id");
                    }
                } catch (JSONException e) {
                    Log.w(TAG, "Error parsing player JSON");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.w(TAG, "Failed to connect to server");
            }
        });
    }

}
