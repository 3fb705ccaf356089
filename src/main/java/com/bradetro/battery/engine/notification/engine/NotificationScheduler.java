/*
 * Decides when the prompt notifications appear, using AlarmManager broadcasts caught by one
 * receiver that the constructor registers at runtime. start arms three kinds of timer: a one-shot
 * first-start check 30 minutes out, a repeating daily check at 20:00, and one periodic check per
 * tag through AlarmHelper. ActionReceiver handles each action by asking NotificationStateStore
 * whether a tag may show, then has NotificationHelper post it or open its screen. The receiver
 * lives only as long as the singleton, so after stop a firing alarm is not handled here until
 * getInstance and start run again.
 */
package com.bradetro.battery.engine.notification.engine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.ad.AdController;
import com.bradetro.battery.engine.alarm.AlarmHelper;

import java.util.Calendar;

public class NotificationScheduler {

    /**
     * Order is priority: showFirstAvailable and the daily check try the tags from first to last
     * and show at most one.
     */
    public final static String[] NOTIFICATION_TAGS = new String[]{
            "TAG_THRASHCLEAN_NOTIFICATION",
            "TAG_CONSUME_NOTIFICATION",
            "TAG_CPUCOOLDOWN_NOTIFICATION"
    };

    private Context context;
    /**
     * Set by registerReceiver and cleared by stop once unregistering succeeds.
     */
    private ActionReceiver actionReceiver;
    /**
     * stop clears this, so the next getInstance builds a new scheduler, which registers a new
     * receiver.
     */
    private volatile static NotificationScheduler instance;
    /**
     * Delay for the first-start check and each of its retries: 30 * 60 * 1000 = 1,800,000 ms,
     * which is thirty minutes.
     */
    private int intervalMillis;

    /**
     * Registration happens here, so calling getInstance alone starts listening even if start is
     * never called.
     */
    public NotificationScheduler() {
        context = BlueBatteryApplication.getContext();
        intervalMillis = 30 * 60 * 1000;
        registerReceiver();
    }

    public static NotificationScheduler getInstance() {
        if (null == instance) {
            synchronized (NotificationScheduler.class) {
                if (null == instance)
                    instance = new NotificationScheduler();
            }
        }
        return instance;
    }

    /**
     * The first-start and daily alarms use fixed request codes with FLAG_UPDATE_CURRENT, so
     * calling start again replaces those alarms instead of adding copies.
     */
    public void start() {
        scheduleFirstStart(context, intervalMillis);
        scheduleDailyCheck(context);
        scheduleCheckAlarms();
    }

    /**
     * Each tag has its own number (5, 6 or 7) and its own interval from the state store. The
     * receiver passes the same number and action again after the alarm fires.
     */
    private void scheduleCheckAlarms() {
        AlarmHelper.scheduleAlarm(context, 5, NotificationStateStore.getInstance(context).getCheckInterval("TAG_CONSUME_NOTIFICATION"), "com.feiyu.speed.cleaner.ACTION_CHECK_CONSUM_NOTIFY");
        AlarmHelper.scheduleAlarm(context, 6, NotificationStateStore.getInstance(context).getCheckInterval("TAG_CPUCOOLDOWN_NOTIFICATION"), "com.feiyu.speed.cleaner.ACTION_CHECK_CPU_TEMP");
        AlarmHelper.scheduleAlarm(context, 7, NotificationStateStore.getInstance(context).getCheckInterval("TAG_THRASHCLEAN_NOTIFICATION"), "com.feiyu.speed.cleaner.ACTION_CHECK_CLEAN_NOTIFY");
    }

    private void scheduleDailyCheck(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.HOUR_OF_DAY, 20); // 从20点开始计算
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        // 如果现在的时间已经过了20:00，则从明天的20点开始
        if (System.currentTimeMillis() > c.getTimeInMillis()) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent alarmIntent = new Intent("com.feiyu.speed.cleaner.ACTION_NOTIFICATION_DAILY_CHECK");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Example: started at 21:30, the calendar is first set to 20:00 the same day, which has
        // passed, so the first trigger is 20:00 the next day. Started at 08:00, it is 20:00 today.
        // After that the alarm repeats every INTERVAL_DAY.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Only the receiver and the singleton are dropped; alarms already handed to AlarmManager stay
     * set. If unregistering throws, the error is ignored and actionReceiver keeps its value.
     */
    public void stop() {
        if (null != actionReceiver) {
            try {
                context.unregisterReceiver(actionReceiver);
                actionReceiver = null;
            } catch (Exception ignored) {
            }
        }
        instance = null;
    }

    // 延迟 delayTime 毫秒后触发第一次推送操作
    private void scheduleFirstStart(Context context, long delayTime) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent alarmIntent = new Intent("com.feiyu.speed.cleaner.ACTION_NOTIFICATION_FIRST_START_CHECK");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                4097,
                alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // A one-shot alarm, so the receiver must call this again to retry.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayTime, pendingIntent);
    }

    /**
     * Rebuilds a PendingIntent equal to the one scheduleFirstStart uses (same action, same request
     * code 4097), because AlarmManager.cancel finds the alarm by that equality.
     */
    private void cancelFirstStart(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent alarmIntent = new Intent("com.feiyu.speed.cleaner.ACTION_NOTIFICATION_FIRST_START_CHECK");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                4097,
                alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(pendingIntent);
    }

    /**
     * Besides the alarm actions, this listens for the three TO_ACTIVITY actions, which only open a
     * tag's screen and are not set as alarms by this class.
     */
    private void registerReceiver() {
        actionReceiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.feiyu.speed.cleaner.ACTION_NOTIFICATION_FIRST_START_CHECK");
        intentFilter.addAction("com.feiyu.speed.cleaner.ACTION_NOTIFICATION_DAILY_CHECK");

        intentFilter.addAction("com.feiyu.speed.cleaner.ACTION_CHECK_CONSUM_NOTIFY");
        intentFilter.addAction("com.feiyu.speed.cleaner.ACTION_CHECK_CONSUM_NOTIFY_TO_ACTIVITY");

        intentFilter.addAction("com.feiyu.speed.cleaner.ACTION_CHECK_CPU_TEMP");
        intentFilter.addAction("com.feiyu.speed.cleaner.ACTION_CHECK_CPU_NOTIFY_TO_ACTIVITY");

        intentFilter.addAction("com.feiyu.speed.cleaner.ACTION_CHECK_CLEAN_NOTIFY");
        intentFilter.addAction("com.feiyu.speed.cleaner.ACTION_CLICK_CLEAN_NOTIFY_TO_ACTIVITY");


        context.registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * Tries the tags in NOTIFICATION_TAGS order under the schedule rule and posts only the first
     * that passes; true means one was posted. If the thrash-clean tag is allowed, it wins even
     * when the other two are allowed as well.
     */
    public boolean showFirstAvailable() {
        if (null != NOTIFICATION_TAGS && NOTIFICATION_TAGS.length > 0) {
            for (int i = 0; i < NOTIFICATION_TAGS.length; i++) {
                if (checkTag(NOTIFICATION_TAGS[i], true)) {
                    NotificationHelper.getInstance().showNotificationForTag(NOTIFICATION_TAGS[i], true);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * showForStart picks the NotificationStateStore rule: the schedule rule for first-start and
     * periodic checks, the daily-check rule otherwise.
     */
    public boolean checkTag(String tag, boolean showForStart) {
        NotificationStateStore stateStore = NotificationStateStore.getInstance(context);
        if (showForStart) {
            return stateStore.canShowOnSchedule(tag);
        } else {
            return stateStore.canShowOnDailyCheck(tag);
        }
    }

    public boolean hasTagShown(String tag) {
        NotificationStateStore stateStore = NotificationStateStore.getInstance(context);
        return stateStore.hasShown(tag);
    }


    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent)
                return;

            String action = intent.getAction();
            // If a notification went out, the first-start alarm is cancelled. Otherwise it is set
            // again for 30 minutes later, so the check repeats until something can be shown.
            if (action.equals("com.feiyu.speed.cleaner.ACTION_NOTIFICATION_FIRST_START_CHECK")) {
                if (null != NOTIFICATION_TAGS && NOTIFICATION_TAGS.length <= 0) {
                    scheduleFirstStart(NotificationScheduler.this.context, intervalMillis);
                } else {
                    if (showFirstAvailable()) {
                        cancelFirstStart(NotificationScheduler.this.context);
                    } else {
                        scheduleFirstStart(NotificationScheduler.this.context, intervalMillis);
                    }
                }
                return;
            }

            // Skips tags already shown and posts at most one: the first remaining tag that the
            // daily rule allows. If none qualifies, nothing happens until the next day's alarm.
            if (action.equals("com.feiyu.speed.cleaner.ACTION_NOTIFICATION_DAILY_CHECK")) {
                if (null != NOTIFICATION_TAGS && NOTIFICATION_TAGS.length > 0) {
                    for (int i = 0; i < NOTIFICATION_TAGS.length; i++) {
                        if (hasTagShown(NOTIFICATION_TAGS[i]))
                            continue;

                        if (checkTag(NOTIFICATION_TAGS[i], false)) {
                            NotificationHelper.getInstance().showNotificationForTag(NOTIFICATION_TAGS[i], false);
                            break;
                        }
                    }
                }
                return;
            }

            // Periodic checks post only when allowed but always re-arm, so a refused check still
            // runs again after the tag's interval.
            if (action.equals("com.feiyu.speed.cleaner.ACTION_CHECK_CONSUM_NOTIFY")) {
                if (checkTag("TAG_CONSUME_NOTIFICATION", true)) {
                    NotificationHelper.getInstance().showNotificationForTag("TAG_CONSUME_NOTIFICATION", true);
                }
                AlarmHelper.scheduleAlarm(NotificationScheduler.this.context, 5, NotificationStateStore.getInstance(NotificationScheduler.this.context).getCheckInterval("TAG_CONSUME_NOTIFICATION"), "com.feiyu.speed.cleaner.ACTION_CHECK_CONSUM_NOTIFY");
                return;
            }

            if (action.equals("com.feiyu.speed.cleaner.ACTION_CHECK_CONSUM_NOTIFY_TO_ACTIVITY")) {
                NotificationHelper.getInstance().openTargetActivity("TAG_CONSUME_NOTIFICATION");
                return;
            }

            if (action.equals("com.feiyu.speed.cleaner.ACTION_CHECK_CPU_TEMP")) {
                // The CPU check also needs AdController to report notifications enabled; the alarm
                // is re-armed either way.
                if (AdController.getInstance().isNotifyEnabled() && checkTag("TAG_CPUCOOLDOWN_NOTIFICATION", true)) {
                    NotificationHelper.getInstance().showNotificationForTag("TAG_CPUCOOLDOWN_NOTIFICATION", true);
                }
                AlarmHelper.scheduleAlarm(NotificationScheduler.this.context, 6, NotificationStateStore.getInstance(NotificationScheduler.this.context).getCheckInterval("TAG_CPUCOOLDOWN_NOTIFICATION"), "com.feiyu.speed.cleaner.ACTION_CHECK_CPU_TEMP");
                return;
            }

            if (action.equals("com.feiyu.speed.cleaner.ACTION_CHECK_CPU_NOTIFY_TO_ACTIVITY")) {
                NotificationHelper.getInstance().openTargetActivity("TAG_CPUCOOLDOWN_NOTIFICATION");
                return;
            }

            if (action.equals("com.feiyu.speed.cleaner.ACTION_CHECK_CLEAN_NOTIFY")) {
                if (checkTag("TAG_THRASHCLEAN_NOTIFICATION", true)) {
                    NotificationHelper.getInstance().showNotificationForTag("TAG_THRASHCLEAN_NOTIFICATION", true);
                }
                AlarmHelper.scheduleAlarm(NotificationScheduler.this.context, 7, NotificationStateStore.getInstance(NotificationScheduler.this.context).getCheckInterval("TAG_THRASHCLEAN_NOTIFICATION"), "com.feiyu.speed.cleaner.ACTION_CHECK_CLEAN_NOTIFY");
                return;
            }

            if (action.equals("com.feiyu.speed.cleaner.ACTION_CLICK_CLEAN_NOTIFY_TO_ACTIVITY")) {
                NotificationHelper.getInstance().openTargetActivity("TAG_THRASHCLEAN_NOTIFICATION");
                return;
            }
        }
    }
}
