/*
 * In onCreate, sets the AppsFlyer key, sends launch tracking and registers a conversion listener
 * once. Install conversion data is merged into a static JSONObject and sent to Haxe as a JSON
 * string in a conversion_event. Because the data persists, setConversionListener can replay it to
 * a listener that registers after it arrived. afPurchase reports an event named by the SKU, with
 * the price as its value.
 */
package co.cyrario.extensions;

import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

import org.haxe.extension.Extension;
import org.haxe.lime.HaxeObject;
import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerExt extends Extension {

    static JSONObject _conversionData;
    static HaxeObject _haxeObject;
    private static String appID = "YOUR_APPSFLYER_DEV_KEY";
    private static Boolean inited = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The key and the tracking call repeat on every onCreate, but the listener is registered
        // only the first time.
        afInit(appID);
        AppsFlyerLib.sendTracking(mainActivity.getApplicationContext());
        if(!inited) {
        	inited = true;
        	AppsFlyerLib.registerConversionListener(mainActivity, new AppsFlyerConversionListener() {
                @Override
                public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                	try {
                		if(_conversionData == null)
                			_conversionData = new JSONObject();

                		// Later loads add keys and overwrite matching ones, and no key is ever
                		// removed. The string sent therefore still includes values from earlier
                		// loads.
                		for (String attrName : conversionData.keySet()) {
                			_conversionData.put(attrName, conversionData.get(attrName));
                		}
               			callHaxe("conversion_event" , getConversionData());
                	} catch (JSONException e) {
						Log.i("AppsFlyerExt", e.getMessage());
					}
                }
                @Override
                public void onInstallConversionFailure(String errorMessage) {
                    Log.d("AppsFlyerExt", "error getting conversion data: " + errorMessage);
                }
                
                @Override
                public void onAttributionFailure(String errorMessage) { }
                
                @Override
                public void onAppOpenAttribution(Map<String, String> conversionData) { }
            });
        }
    }
    
    public static void afInit(String devKey) {
    	AppsFlyerLib.setAppsFlyerKey(devKey);
    }
    
    public static void afPurchase(String price, String currencyIso, String sku) {
    	// An empty currency leaves any previously set currency code in place.
    	if(!"".equals(currencyIso)) AppsFlyerLib.setCurrencyCode(currencyIso);
    	AppsFlyerLib.sendTrackingWithEvent(mainActivity.getApplicationContext(), sku, price);
    }
    
    public static String getConversionData(){
    	// Returns null until conversion data has arrived.
    	return (_conversionData == null) ? null : _conversionData.toString();
    }
    
    public static void setConversionListener(HaxeObject listener) {
		_haxeObject = listener;
		// Replays the stored data at once, so a listener set after the data arrived still gets a
		// conversion_event.
		if(_conversionData != null)
			callHaxe("conversion_event" , getConversionData());
	}
	
	public static void callHaxe(String name, String param) {
		if(_haxeObject != null) _haxeObject.call2("onEvent", name, param);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
}
