/*
 * Runs player registration against the in-process server that WithServer starts around each test.
 * The first /v1/players/set carries no player id. The id that the server creates then shows up in
 * the GOPDevice preferences, and the later registrations reuse it, including the one that carries
 * the push token.
 */
package com.zenrito.powerbots;

import static com.zenrito.powerbots.Haxe.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import co.cyrario.extension.GOPDeviceExt;

import com.zenrito.gameopsne.GOPDevice;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The player is registered with the advertising id, and keeps the id the server gives. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends WithServer {

	@Test
	public void playerIsRegisteredAndKeepsItsId() {
		MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
		Haxe haxe = new Haxe();
		GOPDeviceExt.setHaxeListener(haxe);
		GOPDeviceExt.init();
		idleUntil(() -> sent("/v1/players/set").size() == 1);
		Map<String, String> first = sent("/v1/players/set").get(0);
		assertEquals("android", first.get("platform"));
		assertEquals("com.zenrito.powerbots", first.get("package"));
		// With no player_id in the form, the server makes a random UUID and returns it.
		assertNull(first.get("player_id"));
		String advertisingId = first.get("advertising_id");
		assertFalse(advertisingId.isEmpty());

		GOPDeviceExt.getAdvertiseIdAsync();
		idleUntil(() -> haxe.got("advertise_id " + advertisingId));
		// Only the advertise_id event reached the listener, so init itself reported nothing to
		// Haxe.
		assertEquals(1, haxe.events.size());

		// The server's player id is saved and sent back at the next start, and with the push token.
		String playerId = server.players.keySet().iterator().next();
		// The id is stored after the server replies, so the test waits for it before starting
		// again.
		idleUntil(() -> playerId.equals(game.getSharedPreferences("GOPDevice", Context.MODE_PRIVATE).getString("playerId", "")));
		GOPDevice.init(game);
		idleUntil(() -> sent("/v1/players/set").size() == 2);
		GOPDevice.setPlayerPushNotificationsToken("tok");
		idleUntil(() -> sent("/v1/players/set").size() == 3);
		List<Map<String, String>> later = sent("/v1/players/set").subList(1, 3);
		assertEquals(playerId, later.get(0).get("player_id"));
		assertEquals(advertisingId, later.get(0).get("advertising_id"));
		assertEquals(playerId, later.get(1).get("player_id"));
		assertEquals("tok", later.get(1).get("push_notifications_token"));
		// The server still holds one player, so the later calls updated the same entry instead of
		// creating new ids.
		assertEquals(Collections.singleton(playerId), server.players.keySet());
	}
}
