/*
 * Shows a splash, a back dialog and a rate-us dialog through KCS. Each call is posted onto the
 * extension callback handler, and any exception is logged instead of propagating. On onCreate, the
 * splash is shown with a timeout of 10000, guarded by the static seenSplash flag. Rating results
 * reach Haxe as a rate event, through a direct call to the listener's onEvent.
 */
package co.cyrario.extension;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenrito.gameopsne.KCS;
import com.zenrito.gameopsne.interfaces.RateUsCallbacks;

import org.haxe.extension.Extension;
import org.haxe.lime.HaxeObject;

public class KiziCommonScreens extends Extension {

	static HaxeObject _haxeObject;
	/**
	 * Static, so after the activity is recreated in the same process, onCreate skips the splash.
	 */
	static Boolean seenSplash = false;
	
	@Override public boolean onActivityResult(int requestCode, int resultCode, Intent data) { return true; }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        if (!seenSplash) {
			showSplash(10000);
			// Set right after posting, before the splash actually shows, so a second onCreate in
			// between cannot post it twice.
			seenSplash = true;
        }
    }
	@Override
    public void onResume() {
    }
	//when app pauses
    @Override
    public void onPause() {
    }
    //when app is resumed
    @Override
    public void onRestart() {
    }
    
    @Override
    public void onDestroy() {
    }
    
    @Override
    public void onStart() {
    }
    
    @Override
    public void onStop() {
    }
	
    /**
	 * Sets haxe's listener for callbacks
	 */
	public static void setHaxeListener(HaxeObject listener) {
		_haxeObject = listener;
	}
	
	/*-----------------------------------------------------------------------------------------------------------------
	 * Public Methods
	 *---------------------------------------------------------------------------------------------------------------*/
	public static void callHaxe(String name, String param) {
		// Runs on the calling thread, which for rating results is the thread that invokes the
		// RateUsCallbacks.
		if(_haxeObject != null) _haxeObject.call2("onEvent", name, param);
	}
	//-----------------------------------------------------------------------------
	public static void showSplash(final int timeout) {
		Extension.callbackHandler.post(new Runnable() { public void run() {
			try {
				KCS.showSplash(mainContext, timeout);
			}
			catch(Exception e) {
				// getMessage may be null, and Log throws on a null message.
				Log.i("trace", String.valueOf(e.getMessage()));
			}
		}});
	}
	//-----------------------------------------------------------------------------
	public static void showBackDialog() {
		Extension.callbackHandler.post(new Runnable() { public void run() {
			try {
				KCS.showBackDialog(mainContext);
			}
			catch(Exception e) {
				Log.i("trace", String.valueOf(e.getMessage()));
			}
		}});
	}
	//-----------------------------------------------------------------------------
	public static void showRateDialog() {
		Extension.callbackHandler.post(new Runnable() { public void run() {
			try {
				KCS.showRateUsDialog(mainContext, new RateUsCallbacks() {
					// The rating is sent as decimal text, so 4 becomes "4".
					@Override public void onUserRateAppCallBack(int rate) { callHaxe("rate", Integer.toString(rate)); }
					// Haxe gets "-1" when the user declines to rate.
					@Override public void onUserDidntRateCallback() { callHaxe("rate", "-1"); }
				});
			}
			catch(Exception e) {
				Log.i("trace", String.valueOf(e.getMessage()));
			}
		}});
	}
}
