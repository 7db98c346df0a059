/*
 * Tests how the house ad controller picks a campaign from its list. Campaign 101 is passed over
 * for 102 once com.example.robotrace is installed or once 101's frequency cap is used up. A
 * campaign missing a key is skipped without an error reaching the listener. The first test goes
 * through the full start from MainActivity, while the other two set the controller's static ads
 * list directly and call requestAd.
 */
package com.zenrito.powerbots;

import static com.zenrito.powerbots.Haxe.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import co.cyrario.extension.GOPAdsManagerExt;

import com.zenrito.gameopsne.GOPAdsManager;
import com.zenrito.gameopsne.GOPZenritoAdsController;
import com.zenrito.gameopsne.Tools;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ads start, and an eligible campaign is picked. */
@RunWith(RobolectricTestRunner.class)
public class AdsStartTest extends WithServer {

	@Before
	public void forgetThePickedAd() {
		// The picked campaign is a static field and can outlive a test, so it is cleared to make
		// each idleUntil below wait for this test's own pick.
		GOPZenritoAdsController.nextAdMetadata = null;
	}

	/** The stand-in server's campaigns: 101 (frequency cap 3) ahead of 102. */
	private static JSONArray campaigns() throws Exception {
		// The path is relative to the working directory the tests run in.
		return new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/gameopsserver/campaigns.json"))));
	}

	@Test
	public void adsStartWithACampaignWhosePackageIsNotInstalled() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.robotrace";
		// Installing this package is what makes campaign 101 ineligible, so 102 is expected below.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		Robolectric.buildActivity(MainActivity.class).setup();
		Haxe haxe = new Haxe();
		GOPAdsManagerExt.setHaxeListener(haxe);
		GOPAdsManager.setDebug(true);
		GOPAdsManagerExt.init();

		idleUntil(() -> haxe.got("ad_ready {\"source\":\"ZenritoAds\"}") && haxe.got("ad_ready {\"source\":\"HeyzapInterstitial\"}"));
		assertEquals("102", GOPZenritoAdsController.nextAdMetadata.getString("campaign_id"));
	}

	@Test
	public void campaignAtItsFrequencyCapIsNotPicked() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		GOPZenritoAdsController.init(context);
		// Three recorded uses bring 101 to its cap of 3, so requestAd must move on to 102.
		for (int shown = 0; shown < 3; shown++) Tools.addAppFrequencyCapUsage(context, "101");
		GOPZenritoAdsController.ads = campaigns();

		GOPZenritoAdsController.requestAd(context, GOPZenritoAdsController.AD_TYPE.STATIC_INTERSTITIAL);
		idleUntil(() -> GOPZenritoAdsController.nextAdMetadata != null);
		assertEquals("102", GOPZenritoAdsController.nextAdMetadata.getString("campaign_id"));
	}

	@Test
	public void campaignMissingAKeyIsSkippedWithoutAnError() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		GOPZenritoAdsController.init(context);
		// A thread-safe list, since the listener may be called off the test thread while idleUntil
		// reads it.
		List<String> heard = new CopyOnWriteArrayList<>();
		GOPZenritoAdsController.setOnStatusListener(new GOPZenritoAdsController.OnStatusListener() {
			@Override public void onAdReady() { heard.add("ready"); }
			@Override public void onAdStarted(String placement) {}
			@Override public void onAdClosed(String placement) {}
			@Override public void onAdClicked(String placement) {}
			@Override public void onAdError(String placement, String error) { heard.add("error " + error); }
		});
		// The first entry has only a campaign id. The real campaign after it must still be picked,
		// so ready is heard and no error is heard.
		GOPZenritoAdsController.ads = new JSONArray("[{\"campaign_id\": \"100\"}]");
		GOPZenritoAdsController.ads.put(campaigns().get(0));

		GOPZenritoAdsController.requestAd(context, GOPZenritoAdsController.AD_TYPE.STATIC_INTERSTITIAL);
		idleUntil(() -> !heard.isEmpty());
		assertEquals(Arrays.asList("ready"), heard);
	}
}
