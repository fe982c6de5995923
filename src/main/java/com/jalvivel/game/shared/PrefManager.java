/*
 * Reads and writes two boolean flags in one SharedPreferences file, and both read as true until
 * first written. The constructor creates a single editor that both setters reuse, and each setter
 * commits synchronously, so the value is stored when the call returns.
 */
package com.jalvivel.game.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapper over the "jalvivel-welcome" preferences for the first-launch and notification flags.
 */
public class PrefManager {
    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Shared preferences file name
    private static final String PREF_NAME = "jalvivel-welcome";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String IS_NOTIF_ACTIVE = "IsNotifActive";

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;


    public PrefManager(Context context) {
        this._context = context;
        // Mode 0 is the value of Context.MODE_PRIVATE, so the file is readable only by this app.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setNotifActive(boolean isNotifActive) {

        editor.putBoolean(IS_NOTIF_ACTIVE, isNotifActive);

        // commit changes
        editor.commit();

    }

    public boolean isNotifActive() {
        // The true default means notifications count as enabled for a user who never changed the
        // setting.
        return pref.getBoolean(IS_NOTIF_ACTIVE, true);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);

        // commit changes
        editor.commit();

    }

    public boolean isFirstTimeLaunch() {
        // Returns true on every launch until setFirstTimeLaunch(false) has been called once.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
