/*
 * Tests local notifications scheduled through the alarm manager. Adding one records its id and
 * schedules an alarm; a fired alarm posts a notification only once the game activity is stopped,
 * and a repeating one moves its alarm forward by its interval. Removing and clearing drop both the
 * alarms and the recorded ids, and after a reboot the boot receiver schedules the kept
 * notifications again. Each test begins by swapping in a new singleton through reflection, so
 * nothing held in memory carries over and anything found later must come from what NotifyManager
 * kept.
 */
package com.solletor.cloud.xianyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.meldatra.ps.tw.GameActivity;
import com.solletor.cloud.Engine;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystemClock;


@RunWith(RobolectricTestRunner.class)
public class NotifyManagerTest {
	private Application app;
	private ShadowAlarmManager alarms;

	@Before
	public void newProcess() throws Exception {
		Field instance = NotifyManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// A new NotifyManager in the private static instance field makes each test, and the reboot
		// test's second start, behave like a new process.
		instance.set(null, new NotifyManager());
		Engine.GetInstance().setPhotoResult(false); // no game in front yet
		// The app's data directory is created so code writing under it finds it present.
		new File("/data/data/com.meldatra.ps.tw").mkdirs();
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Finds the scheduled alarm whose saved intent carries the given Id extra, or null if none
	 * does; -1 is the fallback for an intent without one.
	 */
	private ScheduledAlarm alarmOf(int id) {
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("Id", -1) == id) {
				return alarm;
			}
		}
		return null;
	}

	@Test
	public void addedNotificationShowsWhileTheGameIsAwayRepeatsAndCanBeRemoved() {
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		// The 60 is the repeat interval in seconds, as the 60000 ms step checked after firing
		// shows.
		assertTrue(NotifyManager.add(3, 0, "Energy", "Your energy is full", "", 60, 3));
		assertTrue(NotifyManager.add(5, 3600, "Event", "The event starts soon", "", 0, 1));
		// The ids are listed in the order added, each followed by a colon.
		assertEquals("3:5:", NotifyManager.getNotifyInfo());
		assertEquals(2, alarms.getScheduledAlarms().size());

		// Stopping the game is what lets the fired alarm post a notification, in contrast with the
		// test where the game stays in front.
		game.pause().stop();
		long first = alarmOf(3).triggerAtTime;
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		alarms.fireAlarm(alarmOf(3));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Energy", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your energy is full", shown.extras.getString(Notification.EXTRA_TEXT));
		// Firing rescheduled the same id one interval on: first plus 60 s, that is 60000 ms.
		assertEquals(first + 60000, alarmOf(3).triggerAtTime);

		assertTrue(NotifyManager.remove(3));
		// Removing id 3 cancels its alarm and drops it from the list, leaving id 5.
		assertEquals(null, alarmOf(3));
		assertEquals("5:", NotifyManager.getNotifyInfo());
		assertTrue(NotifyManager.clear());
		// Clearing cancels every remaining alarm and empties the id list.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals("", NotifyManager.getNotifyInfo());
	}

	@Test
	public void aDailyNotificationForAMonthIsKeptAndScheduled() {
		Robolectric.buildActivity(GameActivity.class).setup();
		// A daily interval of 86400 seconds repeated 30 times spans a month, and such a long run
		// is still accepted, listed and scheduled.
		assertTrue(NotifyManager.add(7, 0, "Daily", "Your daily gift is ready", "", 86400, 30));
		assertEquals("7:", NotifyManager.getNotifyInfo());
		assertTrue(alarmOf(7) != null);
	}

	@Test
	public void noNotificationWhileTheGameIsInFront() {
		Robolectric.buildActivity(GameActivity.class).setup();
		NotifyManager.add(3, 0, "Energy", "Your energy is full", "", 0, 1);
		// The game stays resumed, so firing must post nothing.
		alarms.fireAlarm(alarmOf(3));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void afterARebootSavedNotificationsAreScheduledAgainFireAndRepeat() throws Exception {
		NotifyManager.GetInstance().init(app);
		NotifyManager.add(3, 3600, "Energy", "Your energy is full", "", 60, 3);
		// Only id 3, which has a delayed first firing and repeats, is expected back after the
		// reboot; id 5, due at once with a single firing, is not.
		NotifyManager.add(5, 0, "Event", "The event starts now", "", 0, 1);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

		// A reboot clears the alarms and starts a new process.
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
			alarm.operation.cancel();
		}
		// The singleton is replaced again, so only what was kept can bring the notifications back.
		newProcess();
		// The boot receiver runs directly with the boot-completed action.
		new bootreceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals("3:", NotifyManager.getNotifyInfo());
		assertEquals(1, alarms.getScheduledAlarms().size());
		// The rescheduled alarm's intent carries the kept title.
		assertEquals("Energy", shadowOf(alarmOf(3).operation).getSavedIntent().getStringExtra("Title"));

		// The restored notification, saved with no sound, fires and sets its next repeat.
		long first = alarmOf(3).triggerAtTime;
		// Advancing 3600 seconds reaches the delayed first firing.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3600));
		alarms.fireAlarm(alarmOf(3));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Energy", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
		// The restored alarm also repeats, moving 60000 ms past its first trigger.
		assertEquals(first + 60000, alarmOf(3).triggerAtTime);
	}
}
