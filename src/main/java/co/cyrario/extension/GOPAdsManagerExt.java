/*
 * Connects Haxe code to an interstitial ad manager. init registers a callbacks object once,
 * turning each ad event into an event name and a JSON string of its fields. It then posts the
 * manager's start onto the extension callback handler and marks the class as initialized. callHaxe
 * also posts each delivery onto that handler, so Haxe receives events on the handler's thread
 * rather than the thread that raised them. Events raised before setHaxeListener are dropped, and
 * displayAd runs on the UI thread.
 */
package co.cyrario.extension;

import android.os.Bundle;

import com.zenrito.gameopsne.GOPAdsManager;

import org.haxe.extension.Extension;
import org.haxe.lime.HaxeObject;
import org.json.JSONException;
import org.json.JSONObject;

public class GOPAdsManagerExt extends Extension {

	static HaxeObject _haxeObject;
	/**
	 * Set at the end of init, after start is posted but possibly before it runs, so a second init
	 * does nothing.
	 */
	static Boolean inited = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        
    	if(!inited) {
        }
    }
    
    public static void init() {
    	if(!inited) {
    		GOPAdsManager.setCallbacks(new GOPAdsManager.CallbacksInterface() {
				
				@Override
				public void onReady(String source) {
					callHaxe("ad_ready", stringifyData(source,null,null,null));
				}
				
				@Override
				public void onShown(String source, String placement) {
					callHaxe("ad_shown", stringifyData(source,placement,null,null));
				}
				
				@Override
				public void onClick(String source, String placement) {
					callHaxe("ad_clicked", stringifyData(source,placement,null,null));
				}
				
				@Override
				public void onHidden(String source, String placement, int whatWasClicked) {
					// Only this event passes whatWasClicked. For example, onHidden("a", "menu", 2)
					// sends {"source":"a","placement":"menu","whatWasClicked":2}, with key order
					// as JSONObject produces it.
					callHaxe("ad_hidden", stringifyData(source,placement,null,whatWasClicked));
				}	
				
				@Override
				public void onDoNotDisplay() {
					// This event has no fields, so it sends an empty string rather than "{}".
					callHaxe("ad_notdisplayed", "");
				}
				
				@Override
				public void onError(String source, String placement, String message) {
					callHaxe("ad_error", stringifyData(source,placement,message,null));
				}
			});
    		
    		Extension.callbackHandler.post(new Runnable() { public void run() {
				GOPAdsManager.start(mainActivity);
        	}});
    		
    		inited = true;
    	}
    }
    
    /**
     * Null arguments are left out, so all nulls give "{}". If a put throws JSONException, the
     * result is "".
     */
    private static String stringifyData(String source, String placement, String message, Integer whatWasClicked) {
    	String data = "";
    	JSONObject json = new JSONObject();
		try {
			if(source != null) json.put("source", source);
			if(placement != null) json.put("placement", placement);
			if(message != null) json.put("message", message);
			if(whatWasClicked != null) json.put("whatWasClicked", whatWasClicked);
			
			data = json.toString(); 
		} catch (JSONException je) {
			// Ignore
		}
    	
		return data;
    }
    
	public static void setHaxeListener(HaxeObject listener) {
		_haxeObject = listener;
	}
	
	public static void callHaxe(final String name, final String param) {
		// The null check happens when posting, but _haxeObject is read again when the runnable
		// runs. A later setHaxeListener call therefore changes who receives queued events.
		if(_haxeObject != null) Extension.callbackHandler.post(new Runnable() { public void run() { GOPAdsManagerExt._haxeObject.call2("onEvent", name, param); } });
	}
	//---------------------------------------------------------------------------------------
	public static void displayAd(final String placement) {
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				GOPAdsManager.displayInterstitialAd(placement);
			}
		});
	}
}
