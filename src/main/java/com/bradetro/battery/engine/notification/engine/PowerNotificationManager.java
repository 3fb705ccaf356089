/*
 * Shows and removes the persistent notification whose four buttons (boost, save battery, clean and
 * cool down) send broadcasts to PowerNotificationBroadcastReceiver. applySwitchState decides
 * whether to show it from the launch count, the user's saved switch and the A/B flag, all kept in
 * PowerNotificationSettings; applyAbConfig and setUserSwitch write those values. show cancels
 * first and posts under the fixed id 1001, so at most one copy is up.
 */
package com.bradetro.battery.engine.notification.engine;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RemoteViews;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.whitelist.PowerNotificationSettings;
import com.bradetro.battery.engine.statistics.EventLogger;
import com.bradetro.battery.entity.model.ABTestResponse;
import com.bradetro.battery.util.Logger;
import com.feiyu.speed.cleaner.R;

/**
 * 常驻通知栏的显示与开关管理
 */
public class PowerNotificationManager {

    /**
     * Changed only by show and cancel in this process, and starts false.
     */
    private boolean shown = false;

    /**
     * Eager singleton, built when the class is initialised.
     */
    public static PowerNotificationManager getInstance() {
        return instance;
    }

    private static final PowerNotificationManager instance = new PowerNotificationManager();

    public boolean isEnabledByAb() {
        return PowerNotificationSettings.getInstance().isAbEnabled();
    }

    /**
     * 获取APP 配置值
     */
    public int getUserSwitch() {
        return PowerNotificationSettings.getInstance().getUserSwitch();
    }

    /**
     * 应用开关配置
     */
    public void applyAbConfig(ABTestResponse.Datas.Infos855.Cfgs cfgs) {
        // Only the exact string "1" enables. Any other value, including null, disables, because
        // equals is called on the literal.
        boolean enable = "1".equals(cfgs.getSwitch());
        PowerNotificationSettings.getInstance().setAbEnabled(enable);
    }

    /**
     * 设置是否显示
     * 点击开关：2 开启，1 关闭
     */
    public void setUserSwitch(boolean enable) {
        // The value 0, which means "follow the A/B flag", is not written by this method.
        int state = enable ? 2 : 1;
        PowerNotificationSettings.getInstance().setUserSwitch(state);
    }

    /**
     * On the first launch (launch count 1) the notification shows regardless of the switches.
     * Otherwise 0 follows the A/B flag, 2 shows, and any other value shows nothing. No branch
     * cancels, so an already posted notification stays when this decides against showing.
     */
    public void applySwitchState() {
        if (PowerNotificationSettings.getInstance().getLaunchCount() == 1) {
            show();
            Logger.log("PowerNotificationManager", "用户首次进入开启");
            return;
        }

        // 0：跟随AB配置，2：用户开启，其他：用户关闭
        int userSwitch = getInstance().getUserSwitch();
        if (userSwitch == 0) {
            if (getInstance().isEnabledByAb()) {
                show();
                Logger.log("PowerNotificationManager", "Ab配置开启");

            } else {
                Logger.log("PowerNotificationManager", "Ab配置关闭");
            }
        } else if (userSwitch == 2) {
            show();
            Logger.log("PowerNotificationManager", "用户配置开启");
        } else {
            Logger.log("PowerNotificationManager", "用户配置关闭");
        }
    }

    public void show() {
        cancel();

        Context context = BlueBatteryApplication.getContext();

        // Channel id "1000" matches the channel created below, which Android O and later need
        // before the notification can appear.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1000");

        builder.setOngoing(true);
        builder.setAutoCancel(false);
        builder.setVibrate(new long[0]);

        builder.setSmallIcon(R.mipmap.ic_launcher);
        // No default vibration: it would replace the empty pattern above, and the channel on O and
        // later does not vibrate either.
        builder.setDefaults(0);

        // Each intent carries a code from 1 to 4, which the receiver forwards to MainActivity.
        Intent boostIntent = PowerNotificationBroadcastReceiver.createIntent();
        boostIntent.putExtra("key_intent_action", 1);

        Intent saveBatteryIntent = PowerNotificationBroadcastReceiver.createIntent();
        saveBatteryIntent.putExtra("key_intent_action", 2);

        Intent cleanIntent = PowerNotificationBroadcastReceiver.createIntent();
        cleanIntent.putExtra("key_intent_action", 3);

        Intent coolIntent = PowerNotificationBroadcastReceiver.createIntent();
        coolIntent.putExtra("key_intent_action", 4);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.remote_view_notification_clean);
        // The distinct request codes matter: the four intents differ only in their extras, which
        // PendingIntent matching ignores. With one shared code, FLAG_UPDATE_CURRENT would make all
        // four buttons send the last code set.
        remoteViews.setOnClickPendingIntent(R.id.iv_boost, PendingIntent.getBroadcast(context, 17, boostIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.iv_save_battery, PendingIntent.getBroadcast(context, 34, saveBatteryIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.iv_clean, PendingIntent.getBroadcast(context, 51, cleanIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.iv_cool_down, PendingIntent.getBroadcast(context, 68, coolIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        builder.setContent(remoteViews);

        Notification notification = builder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Low importance with vibration off. Creating a channel that already exists keeps its
            // stored importance, so changing the importance here does not affect existing
            // installs.
            NotificationChannel channel = new NotificationChannel("1000", "SampleCleaner_Short", NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            if (manager != null) {
                manager.createNotificationChannel(channel);
                manager.notify(1001, notification);
            }
        } else {
            NotificationManagerCompat.from(context).notify(1001, notification);
        }

        shown = true;
        EventLogger.log("f000_notibar_show");
    }

    /**
     * Removes id 1001 through the same kind of manager that show used. With nothing posted, only
     * the flag changes.
     */
    public void cancel() {
        Context context = BlueBatteryApplication.getContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(1001);
            }
        } else {
            NotificationManagerCompat.from(context).cancel(1001);
        }

        shown = false;
    }

    public boolean isShowing() {
        return shown;
    }
}
