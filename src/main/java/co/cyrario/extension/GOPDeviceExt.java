/*
 * Exposes a device helper to Haxe. init posts the helper's initialization once onto the extension
 * callback handler. getAdvertiseIdAsync forwards the advertising ID as an advertise_id event,
 * delivered through that handler to the listener's onEvent.
 */
package co.cyrario.extension;

import com.zenrito.gameopsne.Callback;
import com.zenrito.gameopsne.GOPDevice;

import org.haxe.extension.Extension;
import org.haxe.lime.HaxeObject;

public class GOPDeviceExt {

	static HaxeObject _haxeObject;
	static Boolean inited = false;
	
	public static void setHaxeListener(HaxeObject haxeListener) {
		_haxeObject = haxeListener;
	}
	
    public static void init() {
        if (!inited) {
            Extension.callbackHandler.post(new Runnable() {
				public void run() {
					GOPDevice.init(Extension.mainActivity);
				}
			});

            inited = true;
        }
    }
	public static void callHaxe(final String name, final String param) {
        if (_haxeObject != null) Extension.callbackHandler.post(new Runnable() {
			public void run() {
				GOPDeviceExt._haxeObject.call2("onEvent", name, param);
			}
		});
    }
    public static void getAdvertiseIdAsync() {
        GOPDevice.getAdvertisingId(new Callback() {
        	// This flag belongs to each request's callback object, so one request sends at most
        	// one event.
        	Boolean triggered = false;
			@Override
			public void callback(String advertisingId) {
				if(!triggered) {
					callHaxe("advertise_id" , advertisingId);
					triggered = true;
				}
			}
		});
    }

}
