/*
 * Drives the splash that MainActivity shows on start, then the rate and leave-the-game dialogs
 * through the game's extension. For each outcome it checks what is sent to Haxe or what happens to
 * the activity.
 */
package com.zenrito.powerbots;

import static android.os.Looper.getMainLooper;
import static com.zenrito.powerbots.Haxe.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.RatingBar;

import co.cyrario.extension.KiziCommonScreens;

import com.zenrito.gameopsne.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The splash, the rate dialog and the leave-the-game dialog. */
@RunWith(RobolectricTestRunner.class)
public class CommonScreensTest {

	@Test
	public void commonScreensReportTheirResults() {
		MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog splash = ShadowDialog.getLatestDialog();
		// The splash closes on the main looper clock: it is still up at 9900 ms and gone 100 ms
		// later. So the timeout MainActivity passes lies between 9900 and 10000 ms.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(9900));
		assertTrue(splash.isShowing());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(splash.isShowing());

		Haxe haxe = new Haxe();
		KiziCommonScreens.setHaxeListener(haxe);
		KiziCommonScreens.showRateDialog();
		AlertDialog rate = latestDialog();
		((RatingBar) rate.findViewById(R.id.kcsRateStars)).setRating(4);
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		KiziCommonScreens.showRateDialog();
		latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		KiziCommonScreens.showRateDialog();
		latestDialog().cancel();
		shadowOf(getMainLooper()).idle();
		// A rating arrives as rate 4, while both the decline button and a cancel arrive as rate
		// -1.
		assertEquals(Arrays.asList("rate 4", "rate -1", "rate -1"), haxe.events);

		KiziCommonScreens.showBackDialog();
		latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// isFinishing is checked after each choice, so no must leave it false before yes sets it.
		assertFalse(game.isFinishing());
		KiziCommonScreens.showBackDialog();
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}
}
