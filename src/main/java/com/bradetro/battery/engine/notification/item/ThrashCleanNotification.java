package com.bradetro.battery.engine.notification.item;

import com.feiyu.speed.cleaner.R;

/**
 * The junk clean reminder. It looks the same whether a schedule check (showForScheduling) or the
 * daily check posts it.
 */
public class ThrashCleanNotification extends NotificationItem {

    public ThrashCleanNotification(boolean showForScheduling) {
        super("TAG_THRASHCLEAN_NOTIFICATION", 2003, R.string.notify_clean_title, R.string.notify_clean_text,
                "com.feiyu.speed.cleaner.ACTION_CLICK_CLEAN_NOTIFY_TO_ACTIVITY");
    }
}
