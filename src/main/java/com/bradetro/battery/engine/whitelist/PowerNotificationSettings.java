package com.bradetro.battery.engine.whitelist;

import com.bradetro.battery.engine.prefs.PrefsManager;

/**
 * The stored settings of the ongoing notification: the AB flag, the user switch (0 follow AB,
 * 1 off, 2 on) and the number of app launches.
 */
public class PowerNotificationSettings {

    private static final PowerNotificationSettings instance = new PowerNotificationSettings();

    private final PrefsManager prefs = PrefsManager.getInstance().getPrefs("power_notification");

    public static PowerNotificationSettings getInstance() {
        return instance;
    }

    public boolean isAbEnabled() {
        return prefs.getBoolean("ab_enabled", false);
    }

    public void setAbEnabled(boolean enabled) {
        prefs.putBoolean("ab_enabled", enabled);
        prefs.commit();
    }

    public int getUserSwitch() {
        return prefs.getInt("user_switch", 0);
    }

    public void setUserSwitch(int state) {
        prefs.putInt("user_switch", state);
        prefs.commit();
    }

    public int getLaunchCount() {
        return prefs.getInt("launch_count", 0);
    }

    /**
     * Called once per app start, so the first launch reads 1.
     */
    public void countLaunch() {
        prefs.putInt("launch_count", getLaunchCount() + 1);
        prefs.commit();
    }
}
