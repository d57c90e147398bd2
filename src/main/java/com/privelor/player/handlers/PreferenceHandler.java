/*
 * Stores the intro flag and the sleep-timer hour and minute in one private SharedPreferences file
 * named "Preferences". Reads fall back to false and to 0:00 when nothing was saved. Writes use
 * apply, so they reach disk in the background, while a read right after already sees the new
 * value.
 */
package com.privelor.player.handlers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the user's preferences: the intro flag and the sleep time.
 */
public class PreferenceHandler {
    private static final String INTRO_WAS_SHOWN = "introWasShown";
    private static final String SLEEP_TIME_HOUR = "sleepTimeHour";
    private static final String SLEEP_TIME_MINUTES = "sleepTimeMinutes";

    private final SharedPreferences preferences;

    public PreferenceHandler(Context context) {
        // Every instance opens the same file, so a value saved through one handler is read by any
        // other.
        preferences = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    }

    public boolean getIntroWasShown() {
        return preferences.getBoolean(INTRO_WAS_SHOWN, false);
    }

    public void saveIntroWasShown(boolean shown) {
        preferences.edit().putBoolean(INTRO_WAS_SHOWN, shown).apply();
    }

    public int getSleepTimeHour() {
        return preferences.getInt(SLEEP_TIME_HOUR, 0);
    }

    public int getSleepTimeMinutes() {
        return preferences.getInt(SLEEP_TIME_MINUTES, 0);
    }

    public void saveSleepTime(int hour, int minutes) {
        // Hour and minute go in a single edit, so they are always written together.
        preferences.edit().putInt(SLEEP_TIME_HOUR, hour).putInt(SLEEP_TIME_MINUTES, minutes).apply();
    }
}
