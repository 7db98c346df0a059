/*
 * Checks that building MainActivity creates and starts the host's extensions, seen through the
 * splash dialog and through the launch count kept under the dev key in the appsflyer_launches
 * preferences.
 */
package com.zenrito.powerbots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void hostCreatesTheExtensions() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// KiziCommonScreens shows the splash; AppsFlyerExt sent its key's first launch.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, activity.getSharedPreferences("appsflyer_launches", Context.MODE_PRIVATE).getInt("YOUR_APPSFLYER_DEV_KEY", 0));
	}
}
