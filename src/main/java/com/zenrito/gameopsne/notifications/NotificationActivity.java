/*
 * Relays a tapped notification into the app. The activity stores the "params" extra in static
 * fields and reports it through the static callback if one is set. It then starts either the
 * launch activity or a named activity in the app's package, copying each JSON value across as an
 * extra, and finishes itself. If no callback was set at creation time, fetchStarterNotification
 * must be called later to deliver the stored params once.
 */
package com.zenrito.gameopsne.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenrito.gameopsne.GOPNotificationsManager;

import java.util.Iterator;

import org.json.JSONObject;

public class NotificationActivity extends Activity {
	public static GOPNotificationsManager.BroughtToForegroundFromNotificationCallback broughtToForegroundFromNotificationCallback;
	private static String TAG = "GOPNotifActivity";

    /**
     * Delivers pending params once and clears them, returning true only if something was pending.
     * If the stored string doesn't parse, the callback receives null. The callback must be set
     * before this is called while a notification is pending.
     */
    public static boolean fetchStarterNotification() {
        boolean started = false;
        if(isComingFromNotification) {
            JSONObject notifParamsJson = null;
            try{
                notifParamsJson = new JSONObject( notifParams );
            }catch( Exception e ) {
                Log.e(TAG, "Error parsing notification params");
            }

			broughtToForegroundFromNotificationCallback.onBroughtToForegroundFromNotification(notifParamsJson);
            isComingFromNotification = false;
            notifParams = null;
            started = true;
        }
        return started;
    }
    
	public static String notifParams = null;
	public static Boolean isComingFromNotification = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "create notif activity");
        isComingFromNotification = false;
		Bundle values = getIntent().getExtras();        
		if( values.getString("params") != null) {
			Log.d(TAG, "notif has params: "+values.getString("params"));
            isComingFromNotification = true;
            notifParams = values.getString("params");
			Log.i(TAG, "Brought to foreground from notification with params: " + notifParams);

            if( broughtToForegroundFromNotificationCallback != null) {
                fetchStarterNotification();
                
            }
		}

		try {
			// With no activityNameToOpen extra, the package's launch activity is used; otherwise
			// the name is appended to the package name, e.g. "Game" in package "com.x" gives
			// "com.x.Game".
			String activityNameToOpen =  values.getString("activityNameToOpen");
			Intent intent;
			if(activityNameToOpen == null) {
		        intent = new Intent(this, Class.forName(getPackageManager().getLaunchIntentForPackage(getPackageName()).getComponent().getClassName()));
			} else {
		        intent = new Intent(this, Class.forName(getPackageName()+"."+activityNameToOpen));
			}

			String paramsJson = values.getString("params");
		    try{
		        JSONObject paramsObj = new JSONObject(paramsJson);
		        Log.d(TAG, paramsObj.toString());

		        // Only Boolean, Integer, String, Long and Float values become extras; other value
		        // types, such as nested objects or arrays, are only logged.
		        Iterator<String> iter = paramsObj.keys();
		        while (iter.hasNext()) {
		            String key = iter.next();
		            Object value = paramsObj.get(key);
		            if( value instanceof Boolean ) {
		            	intent.putExtra(key, (Boolean)value);
		            } else if( value instanceof Integer ) {
		            	intent.putExtra(key, (Integer)value);
		            } else if( value instanceof String ) {
		            	intent.putExtra(key, (String)value);
		            } else if( value instanceof Long ) {
		                intent.putExtra(key, (Long)value);
		            } else if( value instanceof Float ) {
		                intent.putExtra(key, (Float)value);
		            } else if( value == null ) {
		            	Log.d(TAG, "variable "+key+" is null" );
		            } else {
		            	Log.d(TAG, "Cant detect the variable "+key);
		            }
		        }
		    } catch(Throwable t){
		    	Log.d(TAG, "Could not read JSON: \""+paramsJson+"\"");
		    	t.printStackTrace();
		    }
			Log.d(TAG, "startActivity intent extras: "+intent.getExtras());
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			// If the class isn't found, no activity starts, but this activity still finishes
			// below.
			e.printStackTrace();
		}

		Log.d(TAG, "destroying activity");
		finish();
	}
}
