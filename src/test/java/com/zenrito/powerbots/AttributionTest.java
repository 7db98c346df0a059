/*
 * Starts MainActivity and checks the stored conversion data. It then checks that a listener set
 * afterwards receives that data at once as a conversion_event. Finally it checks the log line
 * written for each purchase, where an empty currency falls back to EUR.
 */
package com.zenrito.powerbots;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import co.cyrario.extensions.AppsFlyerExt;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Install conversion data reaches Haxe, and purchases are sent with their currency. */
@RunWith(RobolectricTestRunner.class)
public class AttributionTest {

	private static String lastAppsFlyerLog() {
		// Returns the most recent line logged under that tag, and fails with an index error if
		// nothing has been logged.
		return ShadowLog.getLogsForTag("AppsFlyer").get(ShadowLog.getLogsForTag("AppsFlyer").size() - 1).msg;
	}

	@Test
	public void conversionDataAndPurchasesAreSent() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Runs what MainActivity posted during setup, so the conversion data is in place before it
		// is read.
		shadowOf(getMainLooper()).idle();
		assertEquals("{\"af_status\":\"Organic\"}", AppsFlyerExt.getConversionData());

		Haxe haxe = new Haxe();
		AppsFlyerExt.setConversionListener(haxe);
		assertEquals(Arrays.asList("conversion_event {\"af_status\":\"Organic\"}"), haxe.events);

		AppsFlyerExt.afPurchase("1.99", "EUR", "gems");
		assertTrue(lastAppsFlyerLog(), lastAppsFlyerLog().startsWith("event gems value 1.99 EUR"));
		AppsFlyerExt.afPurchase("0.99", "", "coins");
		assertTrue(lastAppsFlyerLog(), lastAppsFlyerLog().startsWith("event coins value 0.99 EUR"));
	}
}
