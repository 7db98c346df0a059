/*
 * Follows the local notification path. A broadcast to LocalBroadcastReceiver is expected to hand
 * its params straight to a callback while the app's process is in the foreground, or else to post
 * a notification whose tap intent targets NotificationActivity. That activity passes the params to
 * its own callback, starts MainActivity with them as extras and finishes. Both callbacks are
 * static fields that the tests assign, and the params travel as one JSON string.
 */
package com.zenrito.powerbots;

import static android.os.Looper.getMainLooper;
import static com.zenrito.powerbots.Haxe.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zenrito.gameopsne.notifications.LocalBroadcastReceiver;
import com.zenrito.gameopsne.notifications.NotificationActivity;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A local notification arrives, and its tap opens the game with its params. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
	private static final String PARAMS = "{\"level\":3,\"mode\":\"hard\"}";
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * A one-slot array lets the lambdas below store what they receive; it is reset to null before
	 * each step whose callback must not fire.
	 */
	private final JSONObject[] received = {null};

	private void receive(int importance) {
		// Only the importance of this one process changes between calls, so any difference in
		// outcome comes from foreground versus background.
		RunningAppProcessInfo process = new RunningAppProcessInfo(context.getPackageName(), 1, null);
		process.importance = importance;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		context.sendBroadcast(new Intent(context, LocalBroadcastReceiver.class)
				.putExtra("title", "Energy").putExtra("message", "Your energy is full").putExtra("params", PARAMS));
		// Robolectric delivers the broadcast through the main looper, so idling is what actually
		// runs the receiver.
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void localNotificationIsPostedInTheBackgroundAndHandedOverInTheForeground() throws Exception {
		LocalBroadcastReceiver.notificationReceivedWhenInForegroundCallback = params -> received[0] = params;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		receive(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		assertEquals("hard", received[0].getString("mode"));
		assertEquals(0, shadowOf(manager).size());

		received[0] = null;
		receive(RunningAppProcessInfo.IMPORTANCE_CACHED);
		// In the background no callback fires, and the test waits for the notification instead of
		// checking it right after receive().
		idleUntil(() -> shadowOf(manager).size() == 1);
		assertNull(received[0]);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Energy", shadowOf(notification).getContentTitle());
		assertEquals("Your energy is full", shadowOf(notification).getContentText());
		// The PendingIntent's saved intent is what a tap would launch, and the params string must
		// pass through it unchanged.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(PARAMS, tap.getStringExtra("params"));
	}

	@Test
	public void notificationTapOpensTheGameWithTheParams() throws Exception {
		NotificationActivity.broughtToForegroundFromNotificationCallback = params -> received[0] = params;
		Intent tap = new Intent(context, NotificationActivity.class).putExtra("params", PARAMS);
		// setup() takes the activity through create, start and resume, so the callback and the
		// start of MainActivity both happen inside this call.
		NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
		assertEquals(3, received[0].getInt("level"));
		Intent game = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
		// The JSON fields arrive as separate typed extras, with level as an int and mode as a
		// string.
		assertEquals(3, game.getIntExtra("level", 0));
		assertEquals("hard", game.getStringExtra("mode"));
		assertTrue(activity.isFinishing());

		// With no callback yet, the params wait for the game to fetch them, once.
		NotificationActivity.broughtToForegroundFromNotificationCallback = null;
		received[0] = null;
		Robolectric.buildActivity(NotificationActivity.class, tap).setup();
		NotificationActivity.broughtToForegroundFromNotificationCallback = params -> received[0] = params;
		// True only while kept params remain; delivering them clears them, which is why the second
		// call returns false.
		assertTrue(NotificationActivity.fetchStarterNotification());
		assertEquals("hard", received[0].getString("mode"));
		assertFalse(NotificationActivity.fetchStarterNotification());
	}
}
