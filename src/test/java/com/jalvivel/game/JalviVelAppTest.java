/*
 * Checks the reminder the application schedules when it starts. With notifications on, onCreate
 * leaves a single repeating RTC_WAKEUP alarm at 12:00 with a daily interval, whose PendingIntent
 * broadcasts to NotifReceiver. With notifications turned off through PrefManager, it schedules
 * none. Alarms are read from Robolectric's shadow of the AlarmManager system service.
 */
package com.jalvivel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.jalvivel.game.shared.NotifReceiver;
import com.jalvivel.game.shared.PrefManager;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPendingIntent;

public class JalviVelAppTest extends AppHarness {

    private final Application app = RuntimeEnvironment.getApplication();

    private List<ScheduledAlarm> alarms() {
        return shadowOf(alarmManager()).getScheduledAlarms();
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void startSetsOneDailyNoonReminder() {
        // The application already ran onCreate at startup. Calling it again must still leave one
        // alarm, since AlarmManager replaces an alarm set with an equal PendingIntent.
        assertTrue(app instanceof JalviVelApp);
        app.onCreate();
        assertEquals(1, alarms().size());
        ScheduledAlarm alarm = alarms().get(0);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Hour and minute are read in the default time zone, the same one Calendar.getInstance
        // uses.
        assertEquals(12, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        ShadowPendingIntent operation = shadowOf(alarm.operation);
        assertTrue(operation.isBroadcastIntent());
        assertEquals(NotifReceiver.class.getName(), operation.getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void notificationsOffSetNoReminder() {
        new PrefManager(app).setNotifActive(false);
        // Takes the alarm set at startup and cancels it both in AlarmManager and as a
        // PendingIntent, so the final check sees only what the second onCreate schedules.
        ScheduledAlarm alarm = alarms().get(0);
        alarmManager().cancel(alarm.operation);
        alarm.operation.cancel();
        app.onCreate();
        assertTrue(alarms().isEmpty());
    }
}
