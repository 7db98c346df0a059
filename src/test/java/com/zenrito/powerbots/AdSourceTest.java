/*
 * Checks that each displayAd call first asks the server for the placement's ad source, and that
 * the answer decides the outcome. The pause placement shows nothing and level_end shows the
 * external interstitial. For bonus the fallback applies, gated by the time of the last ad. The
 * impression and close reports for the external ad must carry the expected provider value.
 */
package com.zenrito.powerbots;

import static android.os.Looper.getMainLooper;
import static com.zenrito.powerbots.Haxe.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import co.cyrario.extension.GOPAdsManagerExt;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The server's source for each placement decides what is shown; without one, the fallback. */
@RunWith(RobolectricTestRunner.class)
public class AdSourceTest extends WithServer {
	private static final String EXTERNAL_SHOWN = "ad_shown {\"source\":\"HeyzapInterstitial\",\"placement\":\"default\"}";
	private final Haxe haxe = new Haxe();

	private void displayAndAnswer(String placement) {
		// The earlier source requests are counted first, so the wait below ends on this call's
		// request and not an older one. The extra 500 ms of looper clock lets the answer be
		// handled.
		int asked = sent("/v1/placements/get_ad_source").size();
		GOPAdsManagerExt.displayAd(placement);
		idleUntil(() -> sent("/v1/placements/get_ad_source").size() > asked);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void placementSourceDecidesTheAd() {
		MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
		GOPAdsManagerExt.setHaxeListener(haxe);
		GOPAdsManagerExt.init();
		idleUntil(() -> haxe.got("ad_ready {\"source\":\"HeyzapInterstitial\"}"));

		displayAndAnswer("pause");
		idleUntil(() -> haxe.got("ad_notdisplayed "));

		// External: the interstitial is shown and hidden, and both are reported with provider heyzap.
		displayAndAnswer("level_end");
		idleUntil(() -> haxe.got("ad_hidden {\"source\":\"HeyzapInterstitial\",\"placement\":\"default\",\"whatWasClicked\":0}"));
		assertEquals(1, Collections.frequency(haxe.events, EXTERNAL_SHOWN));
		idleUntil(() -> sent("/v1/events/close").size() == 1);
		assertEquals("heyzap", sent("/v1/events/impression").get(0).get("provider"));
		assertEquals("heyzap", sent("/v1/events/close").get(0).get("provider"));

		// No source: the interstitial only once 120 seconds have passed since the last ad.
		displayAndAnswer("bonus");
		assertEquals(1, Collections.frequency(haxe.events, EXTERNAL_SHOWN));
		// The stored timestamp is in seconds, so now minus 120 puts the last ad exactly 120
		// seconds back. The next bonus display then shows the interstitial and raises the count
		// from 1 to 2.
		game.getSharedPreferences("GOPAdsManager", Context.MODE_PRIVATE).edit().putLong("last_ad_timestamp", System.currentTimeMillis() / 1000 - 120).commit();
		displayAndAnswer("bonus");
		idleUntil(() -> Collections.frequency(haxe.events, EXTERNAL_SHOWN) == 2);
	}
}
