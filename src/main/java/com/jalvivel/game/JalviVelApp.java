/*
 * Sets up the application process. On creation it starts crash reporting, Firebase analytics,
 * Joda-Time and the Facebook SDK, and records once whether the Facebook app package is installed.
 * When the stored preference has notifications on, it also makes sure a daily broadcast alarm to
 * NotifReceiver exists. checkAlarm and setAlarm build the same intent with request code 100, so
 * the first can detect the alarm the second registers. The obsolete and isStarted flags are plain
 * state that other code reads and sets.
 */
package com.jalvivel.game;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvivel.game.shared.NotifReceiver;
import com.jalvivel.game.shared.PrefManager;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;

import net.danlew.android.joda.JodaTimeAndroid;

public class JalviVelApp extends MultiDexApplication {

    private FirebaseAnalytics mFirebaseAnalytics;
    public boolean isStarted;
    /**
     * Starts false and changes only through setObsolete.
     */
    private boolean obsolete = false;

    private static final String facebookId = "com.facebook.katana";
    /**
     * Filled once in onCreate, so hasFacebook does not reflect installs or removals made while the
     * process is alive.
     */
    private boolean facebookInstalled;

    public boolean isObsolete() {
        return obsolete;
    }

    public void setObsolete(boolean obsolete) {
        this.obsolete = obsolete;
    }

    public boolean hasFacebook() {
        return facebookInstalled;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        Fabric.with(this, new Crashlytics.Builder().core(
                new CrashlyticsCore.Builder().disabled(false).build())
                .build(), new Crashlytics());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        JodaTimeAndroid.init(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        facebookInstalled = isPackageExisted(getApplicationContext(), facebookId);

        // Checking first keeps an existing alarm's schedule untouched; setAlarm runs only when
        // notifications are on and no matching PendingIntent is registered.
        if (new PrefManager(this).isNotifActive() && !checkAlarm()) {
            setAlarm();
        }
    }

    /**
     * Returns true when getPackageInfo finds the package and false when it throws
     * NameNotFoundException; any other exception propagates to the caller.
     */
    public static boolean isPackageExisted(final Context context, final String packageName) {
        final PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (final PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    private boolean checkAlarm(){
        Intent intent = new Intent(getApplicationContext(), NotifReceiver.class);
        intent.setAction(NotifReceiver.ACTION_ALARM_RECEIVER);
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent, so a non-null result
        // means one with the same NotifReceiver component, action and request code 100 is already
        // registered.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 100, intent, PendingIntent.FLAG_NO_CREATE);
        boolean isWorking = (pendingIntent != null);
        Log.d("JALVIVEL", "alarm is "+(isWorking ? "" : "not")+" working...");
        return isWorking;
    }

    private void setAlarm(){
        Calendar calendar = Calendar.getInstance();
        // Only hour and minute are changed, so seconds and milliseconds stay those of the current
        // time: called at 09:30:15, the first trigger is 12:00:15 today. Called after noon, that
        // time is already past, and AlarmManager then delivers the first broadcast right away.
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        Intent intent = new Intent(getApplicationContext(), NotifReceiver.class);
        intent.setAction(NotifReceiver.ACTION_ALARM_RECEIVER);
        // The intent and request code match those in checkAlarm, which lets that method find this
        // PendingIntent; FLAG_UPDATE_CURRENT reuses a matching one and replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 100,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at the wall-clock time, and the broadcast repeats every
        // INTERVAL_DAY after the first trigger.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

}
