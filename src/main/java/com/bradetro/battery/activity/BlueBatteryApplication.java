/*
 * Runs once when the process starts, before any screen opens: it publishes the instance for static
 * lookup, stores the screen size in DisplayUtil and opens the Sugar database. It then starts the
 * notification pieces and the A/B request in a fixed order.
 */
package com.bradetro.battery.activity;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.bradetro.battery.engine.abtest.AbTestManager;
import com.bradetro.battery.engine.notification.engine.NotificationHelper;
import com.bradetro.battery.engine.notification.engine.PowerNotificationManager;
import com.bradetro.battery.engine.whitelist.PowerNotificationSettings;
import com.bradetro.battery.util.DisplayUtil;
import com.orm.SugarContext;

/**
 * The app: keeps its instance for the code that has no context at hand, and starts the database,
 * the notifications and the A/B config request.
 */
public class BlueBatteryApplication extends Application {

    private static BlueBatteryApplication instance;

    public static BlueBatteryApplication getInstance() {
        return instance;
    }

    /**
     * Throws a NullPointerException if called before onCreate has set the instance.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the managers below run, so any of them that calls getContext gets this app.
        instance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        DisplayUtil.screenWidth = metrics.widthPixels;
        DisplayUtil.screenHeight = metrics.heightPixels;
        SugarContext.init(this);

        PowerNotificationSettings.getInstance().countLaunch();
        PowerNotificationManager.getInstance().applySwitchState();
        NotificationHelper.getInstance().startScheduling();

        AbTestManager.getInstance().init(this);
        AbTestManager.getInstance().requestAbTest(this);
    }
}
