/*
 * Turns a tap on a button of the persistent notification into a launch of MainActivity, passing on
 * the button's key_intent_action code, then closes the notification shade. createIntent supplies
 * the explicit broadcast that PowerNotificationManager wraps in a PendingIntent for each button.
 */
package com.bradetro.battery.engine.notification.engine;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.activity.main.MainActivity;
import com.bradetro.battery.util.Logger;

import java.lang.reflect.Method;

public class PowerNotificationBroadcastReceiver extends BroadcastReceiver {

    public static Intent createIntent() {
        Context context = BlueBatteryApplication.getContext();

        Intent broadCastIntent = new Intent("com.feiyu.speed.cleaner.PowerNotification");
        // Naming the component makes the broadcast explicit, so it is delivered to this receiver
        // class.
        ComponentName componentName = new ComponentName(context, PowerNotificationBroadcastReceiver.class.getCanonicalName());
        broadCastIntent.setComponent(componentName);

        return broadCastIntent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        final String powerNotificationAction = "com.feiyu.speed.cleaner.PowerNotification";
        if (!powerNotificationAction.equals(intent.getAction())) {
            return;
        }

        // A missing extra gives 0, which is still forwarded to MainActivity.
        int intentAction = intent.getIntExtra("key_intent_action", 0);
        Logger.log("PowerNotificationManager", "接收到通知栏信息:" + intentAction);

        Intent startIntent = new Intent(context, MainActivity.class);
        // Required because a receiver's context is not an activity.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent.putExtra("key_intent_action", intentAction);
        context.startActivity(startIntent);
        collapseStatusBar(context);
    }

    /**
     * Calls StatusBarManager through reflection: collapse on Jelly Bean and older, collapsePanels
     * after that. A null service returns early, and any reflection failure is only printed, so the
     * activity launch has already happened either way.
     */
    public void collapseStatusBar(Context context) {
        Object statusBarManager = context.getSystemService("statusbar");

        if (statusBarManager == null) {
            return;
        }

        try {
            Class<?> statusBarManagerCls = Class.forName("android.app.StatusBarManager");
            Method collapse;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
                collapse = statusBarManagerCls.getMethod("collapse");
            else {
                collapse = statusBarManagerCls.getMethod("collapsePanels");
            }
            collapse.setAccessible(true);
            collapse.invoke(statusBarManager);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
