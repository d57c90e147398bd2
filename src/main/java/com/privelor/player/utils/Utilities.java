/*
 * Finds out whether the music service is running and formats track times for display; neither
 * method keeps any state.
 */
package com.privelor.player.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Locale;

/**
 * Small helpers shared by the activities, adapters and receivers.
 */
public class Utilities {

    /**
     * True while this app's MusicService is among the running services.
     */
    public boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The match is by class name alone, against Constants.ACTION.SERVICE_CLASS.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (Constants.ACTION.SERVICE_CLASS.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns milliseconds into m:ss, e.g. 65000 into "1:05".
     */
    public String convertTimeToString(int millis) {
        // Integer division drops leftover milliseconds, so 65999 also gives 1:05. Minutes never
        // wrap into hours, so 3600000 gives 60:00.
        int seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
