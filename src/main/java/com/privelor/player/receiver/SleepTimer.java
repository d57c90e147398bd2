/*
 * Daily sleep timer built on AlarmManager. setAlarm schedules a broadcast to this receiver at the
 * next occurrence of an hour and minute. onReceive pauses MusicService, shows a toast and re-arms
 * for the stored time, and cancelAlarm removes the schedule.
 */
package com.privelor.player.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.privelor.player.handlers.PreferenceHandler;
import com.privelor.player.service.MusicService;
import com.privelor.player.utils.Constants;

import java.util.Calendar;

public class SleepTimer extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Start a new intent and instruct the MusicService to stop the player
            Intent i = new Intent(context, MusicService.class);
            i.setAction(Constants.ACTION.PAUSE_ONLY);
            context.startService(i);

            Toast.makeText(context, "Sleep Timer: Music stopped", Toast.LENGTH_LONG).show();

            PreferenceHandler mPreferenceHandler = new PreferenceHandler(context.getApplicationContext());
            // Re-arming here makes the timer repeat each day, and the time is read again from
            // PreferenceHandler, so a changed setting applies to the next run.
            setAlarm(context, mPreferenceHandler.getSleepTimeHour(), mPreferenceHandler.getSleepTimeMinutes());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public void setAlarm(Context context, int hour, int minute) {
        try {
            Calendar calSet = Calendar.getInstance();

            calSet.setTimeInMillis(System.currentTimeMillis());
            calSet.set(Calendar.HOUR_OF_DAY, hour);
            calSet.set(Calendar.MINUTE, minute);
            calSet.set(Calendar.SECOND, 0);
            calSet.set(Calendar.MILLISECOND, 0);

            Calendar calNow = Calendar.getInstance();

            // A time not strictly after now moves to the next day: at 23:30 a setting of 22:15
            // fires tomorrow at 22:15, while 23:45 fires today.
            if (calSet.compareTo(calNow) <= 0) {
                // Today Set time passed, count to tomorrow
                calSet.add(Calendar.DATE, 1);
            }

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(context, SleepTimer.class);
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
            // RTC_WAKEUP wakes the device at that wall-clock time; a later set with an equal
            // PendingIntent replaces this alarm.
            am.set(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), pi);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public void cancelAlarm(Context context) {
        try {
            Intent intent = new Intent(context, SleepTimer.class);
            // The intent is built like the one in setAlarm, so the PendingIntents match and cancel
            // removes that alarm.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(sender);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
