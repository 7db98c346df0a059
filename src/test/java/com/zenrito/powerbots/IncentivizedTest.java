/*
 * Checks that a rewarded ad tag can only be fetched after GOPAdsManagerExt.init, and that one
 * fetch allows one show. Each call is followed by idling the main looper so that queued callbacks
 * reach the Haxe listener before the next assertion.
 */
package com.zenrito.powerbots;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import co.cyrario.extension.DDHeyzap;
import co.cyrario.extension.GOPAdsManagerExt;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Incentivized ads through DDHeyzap, once GOPAdsManagerExt.init has started the SDK. */
@RunWith(RobolectricTestRunner.class)
public class IncentivizedTest {

	@Test
	public void incentivizedAdIsFetchedShownAndRewarded() {
		Robolectric.buildActivity(MainActivity.class).setup();
		Haxe haxe = new Haxe();
		DDHeyzap.setHaxeListener(haxe);

		DDHeyzap.fetchIncentivized("coins");
		shadowOf(getMainLooper()).idle();
		assertEquals(Arrays.asList("incentivized_failed_fetch coins"), haxe.events);

		GOPAdsManagerExt.init();
		shadowOf(getMainLooper()).idle();
		DDHeyzap.fetchIncentivized("coins");
		shadowOf(getMainLooper()).idle();
		assertTrue(DDHeyzap.isIncentivizedReady("coins"));
		DDHeyzap.showIncentivized("coins");
		shadowOf(getMainLooper()).idle();
		// Showing uses up the fetched tag, so readiness drops and the second show below is
		// expected to report a failed show instead of playing the ad again.
		assertFalse(DDHeyzap.isIncentivizedReady("coins"));
		DDHeyzap.showIncentivized("coins");
		shadowOf(getMainLooper()).idle();
		assertEquals(Arrays.asList("incentivized_failed_fetch coins", "incentivized_ready coins", "incentivized_show coins", "incentivized_complete coins",
				"incentivized_hide coins", "incentivized_failed_show coins"), haxe.events);
	}
}
