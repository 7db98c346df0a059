package com.zenrito.powerbots;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.haxe.lime.HaxeObject;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the game's Haxe side in tests and the example: records each "onEvent" as "name param".
 */
public class Haxe extends HaxeObject {
	public final List<String> events = new ArrayList<>();

	@Override
	public Object call2(String function, Object name, Object param) {
		// Keeps HaxeObject's own handling before recording the event.
		super.call2(function, name, param);
		// Recorded as "name param", for example "rate 4".
		events.add(name + " " + param);
		return null;
	}

	public boolean got(String event) {
		return events.contains(event);
	}

	/** The dialog shown last, once the main looper has run what was posted. */
	public static AlertDialog latestDialog() {
		shadowOf(getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Runs the main looper, 100 ms of its clock a step, until done holds; fails after 300 steps. */
	public static void idleUntil(BooleanSupplier done) {
		// 300 steps of 100 ms give up to 30 s of looper time. The 20 ms sleep lets background
		// threads, such as HTTP answers, finish.
		for (int step = 0; step < 300 && !done.getAsBoolean(); step++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out waiting", done.getAsBoolean());
	}
}
