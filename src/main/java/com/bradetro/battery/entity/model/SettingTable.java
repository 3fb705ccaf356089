package com.bradetro.battery.entity.model;

import android.content.Context;

import com.bradetro.battery.engine.prefs.PrefsManager;

/**
 * The app's settings that more than one screen reads.
 */
public class SettingTable {

    private static final String PREFS_NAME = "sp_setting";
    private static final String KEY_TEMPERATURE_MARK = "key_temperature_mark";

    /**
     * 1 for Celsius (the default), 2 for Fahrenheit.
     */
    public static int getTemperatureMark(Context context) {
        return PrefsManager.getInstance().getPrefs(PREFS_NAME).getInt(KEY_TEMPERATURE_MARK, 1);
    }

    public static void setTemperatureMark(Context context, int mark) {
        PrefsManager prefs = PrefsManager.getInstance().getPrefs(PREFS_NAME);
        prefs.putInt(KEY_TEMPERATURE_MARK, mark);
        prefs.commit();
    }
}
