package com.bradetro.battery.engine.notification.item;

import com.feiyu.speed.cleaner.R;

/**
 * The battery consumption reminder. It looks the same whether a schedule check (showForScheduling) or the
 * daily check posts it.
 */
public class ConsumeNotification extends NotificationItem {

    public ConsumeNotification(boolean showForScheduling) {
        super("TAG_CONSUME_NOTIFICATION", 2001, R.string.notify_consume_title, R.string.notify_consume_text,
                "com.feiyu.speed.cleaner.ACTION_CHECK_CONSUM_NOTIFY_TO_ACTIVITY");
    }
}
