/*
 * Shows the house ad three times for placement main_menu and checks each way it can end: the close
 * button, a touch on a transparent pixel, and a tap that opens the store. Each showing is checked
 * through the impression the server records. The campaign ids of those impressions show the
 * controller moving from 101 to 102 and back to 101.
 */
package com.zenrito.powerbots;

import static com.zenrito.powerbots.Haxe.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import co.cyrario.extension.GOPAdsManagerExt;

import com.zenrito.gameopsne.GOPZenritoAdsActivity;
import com.zenrito.gameopsne.R;
import com.zenrito.gameopsne.Tools;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The house ad is shown for an internal placement and closed or clicked. */
@RunWith(RobolectricTestRunner.class)
public class HouseAdTest extends WithServer {
	private final Haxe haxe = new Haxe();

	private GOPZenritoAdsActivity showHouseAd(String campaignId) {
		// Counting the impressions first lets the wait below end on this showing's report, and
		// get(shown) then picks exactly that report.
		int shown = sent("/v1/events/impression").size();
		GOPAdsManagerExt.displayAd("main_menu");
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The started intent is only recorded, so the activity is built from it here to run the
		// ad.
		GOPZenritoAdsActivity ad = Robolectric.buildActivity(GOPZenritoAdsActivity.class, intent).setup().get();
		idleUntil(() -> sent("/v1/events/impression").size() > shown);
		Map<String, String> impression = sent("/v1/events/impression").get(shown);
		assertEquals(campaignId, impression.get("campaign_id"));
		assertEquals("zenrito", impression.get("provider"));
		return ad;
	}

	@Test
	public void houseAdIsShownThenClosedOrClicked() {
		Robolectric.buildActivity(MainActivity.class).setup();
		GOPAdsManagerExt.setHaxeListener(haxe);
		GOPAdsManagerExt.init();
		idleUntil(() -> haxe.got("ad_ready {\"source\":\"ZenritoAds\"}"));

		// The first eligible campaign is shown, counted against its cap, and closed by its button.
		GOPZenritoAdsActivity ad = showHouseAd("101");
		idleUntil(() -> haxe.got("ad_shown {\"source\":\"ZenritoAds\",\"placement\":\"main_menu\"}"));
		assertEquals(1, Tools.getAppFrequencyCapUsage(ad, "101"));
		ad.findViewById(R.id.closeAdBtn).performClick();
		assertTrue(ad.isFinishing());
		idleUntil(() -> haxe.got("ad_hidden {\"source\":\"ZenritoAds\",\"placement\":\"main_menu\",\"whatWasClicked\":1}"));
		idleUntil(() -> sent("/v1/events/close").size() == 1);
		assertEquals("close_button", sent("/v1/events/close").get(0).get("method"));

		// The next campaign is ready; a touch on the image's opaque middle leaves it open, one on a
		// transparent pixel closes it.
		ad = showHouseAd("102");
		View image = ad.findViewById(R.id.adImageView);
		// The arguments are down time, event time, action, x, y and meta state; only the position
		// matters here.
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, image.getWidth() / 2, image.getHeight() / 2, 0));
		assertFalse(ad.isFinishing());
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0));
		assertTrue(ad.isFinishing());
		idleUntil(() -> sent("/v1/events/close").size() == 2);
		// The close report's method tells the two ways of closing apart: close_button earlier, and
		// empty_pixel here.
		assertEquals("empty_pixel", sent("/v1/events/close").get(1).get("method"));

		// A tap on the image opens the store with the referrer and reports the click.
		ad = showHouseAd("101");
		// Campaign 101 comes round again because it has used only 1 of its 3 showings.
		ad.findViewById(R.id.adImageView).performClick();
		String store = shadowOf(ad).getNextStartedActivity().getDataString();
		// The referrer value is URL-encoded, with %3D for = and %26 for &. It reads
		// utm_source=com.zenrito.powerbots&utm_medium=101, which is the game's package followed by
		// the campaign id.
		assertTrue(store, store.startsWith("market://details?id=com.example.robotrace&referrer=utm_source%3Dcom.zenrito.powerbots%26utm_medium%3D101"));
		idleUntil(() -> haxe.got("ad_clicked {\"source\":\"ZenritoAds\",\"placement\":\"main_menu\"}"));
		idleUntil(() -> sent("/v1/events/click").size() == 1);
		assertEquals("101", sent("/v1/events/click").get(0).get("campaign_id"));
	}
}
