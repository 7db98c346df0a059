/*
 * Runs one scripted session from start to end. It starts the local game-ops server, launches
 * MainActivity, and then calls each extension in turn: ads, the incentivized ad, the player id and
 * advertising id, the common dialogs, and attribution. Between steps it waits with idleUntil on
 * the events that reach the Haxe recorder or the server. Each step waits for the previous step's
 * result before going on, and everything printed shows what reached Haxe.
 */
package com.zenrito.powerbots;

import static android.os.Looper.getMainLooper;
import static com.zenrito.powerbots.Haxe.idleUntil;
import static com.zenrito.powerbots.Haxe.latestDialog;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RatingBar;

import co.cyrario.extension.DDHeyzap;
import co.cyrario.extension.GOPAdsManagerExt;
import co.cyrario.extension.GOPDeviceExt;
import co.cyrario.extension.KiziCommonScreens;
import co.cyrario.extensions.AppsFlyerExt;

import com.zenrito.gameopsne.GOPAdsManager;
import com.zenrito.gameopsne.GOPDevice;
import com.zenrito.gameopsne.GOPZenritoAdsActivity;
import com.zenrito.gameopsne.R;

import gameopsserver.GameOpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start, not a test: runs MainActivity under Robolectric with the game-ops stand-in
 * server and plays the game's Haxe side, so each "Haxe onEvent" line shows what reached Haxe.
 * Run it with: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	private static void step(String title) {
		// Prints a blank line and a heading, so the output groups each step's events under it.
		System.out.println("\n== " + title);
	}

	@Test
	public void play() throws Exception {
		// Started before the activity so that the first requests find it, and stopped in the
		// finally block so the port is freed even if a wait fails.
		GameOpsServer server = GameOpsServer.start(GameOpsServer.PORT);
		try {
			step("The game starts");
			MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
			Haxe haxe = new Haxe();

			step("Ads start");
			GOPAdsManagerExt.setHaxeListener(haxe);
			GOPAdsManager.setDebug(true);
			GOPAdsManagerExt.init();
			idleUntil(() -> haxe.got("ad_ready {\"source\":\"ZenritoAds\"}") && haxe.got("ad_ready {\"source\":\"HeyzapInterstitial\"}"));

			step("The house ad for placement main_menu, closed by its button");
			GOPAdsManagerExt.displayAd("main_menu");
			idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			// Robolectric records the started activity instead of launching it, so the ad activity
			// is built here from that intent.
			GOPZenritoAdsActivity ad = Robolectric.buildActivity(GOPZenritoAdsActivity.class,
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
			idleUntil(() -> haxe.got("ad_shown {\"source\":\"ZenritoAds\",\"placement\":\"main_menu\"}"));
			ad.findViewById(R.id.closeAdBtn).performClick();
			// Closing with the button is reported as whatWasClicked 1, while the external
			// interstitial below ends with 0.
			idleUntil(() -> haxe.got("ad_hidden {\"source\":\"ZenritoAds\",\"placement\":\"main_menu\",\"whatWasClicked\":1}"));

			step("The external interstitial for placement level_end");
			GOPAdsManagerExt.displayAd("level_end");
			idleUntil(() -> haxe.got("ad_hidden {\"source\":\"HeyzapInterstitial\",\"placement\":\"default\",\"whatWasClicked\":0}"));

			step("An incentivized ad");
			DDHeyzap.setHaxeListener(haxe);
			DDHeyzap.fetchIncentivized("coins");
			// idle runs what fetch and show posted to the main looper; readiness is printed, not
			// asserted.
			shadowOf(getMainLooper()).idle();
			System.out.println("isIncentivizedReady(coins): " + DDHeyzap.isIncentivizedReady("coins"));
			DDHeyzap.showIncentivized("coins");
			shadowOf(getMainLooper()).idle();

			step("The player and the advertising id");
			GOPDeviceExt.setHaxeListener(haxe);
			GOPDeviceExt.init();
			// The player id appears in the GOPDevice preferences once init has finished, and only
			// then is the advertising id asked for.
			idleUntil(() -> !game.getSharedPreferences("GOPDevice", Context.MODE_PRIVATE).getString("playerId", "").isEmpty());
			GOPDeviceExt.getAdvertiseIdAsync();
			idleUntil(() -> haxe.events.stream().anyMatch(e -> e.startsWith("advertise_id ")));
			GOPDevice.setPlayerPushNotificationsToken("example-push-token");
			// Waits until the server holds a player record with the token, which shows that the
			// token was actually posted.
			idleUntil(() -> server.players.values().stream().anyMatch(p -> p.containsKey("push_notifications_token")));

			step("The rate dialog: 5 stars; the leave-the-game dialog: no");
			KiziCommonScreens.setHaxeListener(haxe);
			KiziCommonScreens.showRateDialog();
			AlertDialog rate = latestDialog();
			((RatingBar) rate.findViewById(R.id.kcsRateStars)).setRating(5);
			rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			KiziCommonScreens.showBackDialog();
			latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(getMainLooper()).idle();
			// Pressing no on the leave dialog keeps the activity running, so this prints true.
			System.out.println("game still running: " + !game.isFinishing());

			step("Attribution and a purchase");
			AppsFlyerExt.setConversionListener(haxe);
			AppsFlyerExt.afPurchase("1.99", "EUR", "gems");
			// Prints every line logged under the attribution tag, not just the last one.
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer")) System.out.println("AppsFlyer: " + item.msg);
		} finally {
			server.stop();
		}
	}
}
