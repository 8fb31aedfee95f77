/*
 * Runs the game to the bare map with one life spent, then takes the Activity through pause and
 * stop and checks that the life-full alarm is scheduled. It fires that alarm to see AlarmSP post
 * the reminder, then resumes to see every alarm cancelled. The reminder's trigger is measured
 * against getTimeFullRestoreLife, so a life must be missing first.
 */
package com.mg.games.ourfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.engine.MG_ENGINE;
import com.mg.games.ourfarm.game.Play;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job: local notifications while the game is paused (AlarmSP, notificationSP). */
@RunWith(AcquireJavaxRunner.class)
public class LocalNotificationsJobTest {
	@Test
	public void pauseSchedulesRemindersAlarmPostsOneResumeCancels() {
		// First start: take the gift, then leave the first level (pause, exit, yes), which spends a life.
		GameHost host = Play.toMap();
		// With lives full there would be nothing to restore and so no life-full reminder to look
		// for.
		assertTrue("a life is missing", gameData.Game_Force < gameData.Game_ForceMax);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) host.activity.getSystemService(Context.ALARM_SERVICE));
		host.controller.pause().stop();
		List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
		// The trigger must be now plus the restore time, within a minute, which covers the time
		// the stop itself takes.
		assertTrue("life-full reminder set", set.stream().anyMatch(a -> shadowOf(a.operation).getRequestCode() == AlarmSP.LIFEFULL_ID
				&& Math.abs(a.triggerAtTime - System.currentTimeMillis() - gameData.getTimeFullRestoreLife()) < 60000));

		// The alarm goes off while the game is away: AlarmSP (the manifest receiver) posts the reminder.
		ShadowAlarmManager.ScheduledAlarm life = set.stream()
				.filter(a -> shadowOf(a.operation).getRequestCode() == AlarmSP.LIFEFULL_ID).findFirst().get();
		// fireAlarm sends the alarm's PendingIntent; idle lets the delivery finish before the
		// notification is read.
		alarms.fireAlarm(life);
		host.idle();
		Notification n = shadowOf((NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(notificationSP.NOTIFY_ID + AlarmSP.LIFEFULL_ID);
		assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(MG_ENGINE.getTexts(391)));

		host.controller.start().resume();
		// Zero counts every alarm, not only the life one, so all reminders are checked as
		// cancelled.
		assertEquals("reminders cancelled on return", 0, alarms.getScheduledAlarms().size());
	}
}
