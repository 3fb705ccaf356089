package com.bradetro.battery.engine.notification.engine;

import android.app.AlarmManager;
import android.content.Context;

import com.bradetro.battery.engine.prefs.PrefsManager;

import java.util.Calendar;

/**
 * Keeps when each reminder tag was last shown and decides whether it may be shown again.
 */
public class NotificationStateStore {

    private static NotificationStateStore instance;

    private final PrefsManager prefs = PrefsManager.getInstance().getPrefs("notification_state");

    /**
     * The store lives in the app's settings, so the context is not kept.
     */
    public static synchronized NotificationStateStore getInstance(Context context) {
        if (null == instance) {
            instance = new NotificationStateStore();
        }
        return instance;
    }

    /**
     * Milliseconds between two schedule checks of a tag, and the least time between two of its
     * reminders.
     */
    public long getCheckInterval(String tag) {
        switch (tag) {
            case "TAG_CPUCOOLDOWN_NOTIFICATION":
                return 6 * AlarmManager.INTERVAL_HOUR;
            case "TAG_CONSUME_NOTIFICATION":
                return AlarmManager.INTERVAL_HALF_DAY;
            default:
                return AlarmManager.INTERVAL_DAY;
        }
    }

    /**
     * Not shown within its check interval.
     */
    public boolean canShowOnSchedule(String tag) {
        return System.currentTimeMillis() - getLastShown(tag) >= getCheckInterval(tag);
    }

    /**
     * Not shown since today's midnight.
     */
    public boolean canShowOnDailyCheck(String tag) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return getLastShown(tag) < c.getTimeInMillis();
    }

    public boolean hasShown(String tag) {
        return getLastShown(tag) > 0;
    }

    /**
     * Records that the tag's reminder was posted now.
     */
    public void setShown(String tag) {
        prefs.putLong("last_shown_" + tag, System.currentTimeMillis());
        prefs.commit();
    }

    private long getLastShown(String tag) {
        return prefs.getLong("last_shown_" + tag, 0);
    }
}
