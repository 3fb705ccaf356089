package com.bradetro.battery.engine.notification.item;

import com.feiyu.speed.cleaner.R;

/**
 * The CPU cool-down reminder. It looks the same whether a schedule check (showForScheduling) or the
 * daily check posts it.
 */
public class CpuCoolDownNotification extends NotificationItem {

    public CpuCoolDownNotification(boolean showForScheduling) {
        super("TAG_CPUCOOLDOWN_NOTIFICATION", 2002, R.string.notify_cpu_title, R.string.notify_cpu_text,
                "com.feiyu.speed.cleaner.ACTION_CHECK_CPU_NOTIFY_TO_ACTIVITY");
    }
}
