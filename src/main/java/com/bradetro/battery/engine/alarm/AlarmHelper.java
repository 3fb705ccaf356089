package com.bradetro.battery.engine.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Arms one-shot broadcast alarms.
 */
public class AlarmHelper {

    /**
     * Sends a broadcast of action after intervalMillis. FLAG_UPDATE_CURRENT with the same request
     * code and action replaces the alarm armed before.
     */
    public static void scheduleAlarm(Context context, int requestCode, long intervalMillis, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode,
                new Intent(action), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis, pendingIntent);
    }
}
