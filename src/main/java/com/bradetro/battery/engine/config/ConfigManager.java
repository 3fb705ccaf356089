/*
 * Answers install questions about the running package through the application context from
 * BlueBatteryApplication.
 */
package com.bradetro.battery.engine.config;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bradetro.battery.activity.BlueBatteryApplication;

/**
 * Facts about this install.
 */
public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * When the package was first installed (milliseconds).
     */
    public long getInstallTime() {
        Context context = BlueBatteryApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // On a failed lookup, callers get the current time, as though the package were
            // installed this moment, rather than an exception.
            return System.currentTimeMillis();
        }
    }
}
