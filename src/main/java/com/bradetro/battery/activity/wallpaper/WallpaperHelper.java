package com.bradetro.battery.activity.wallpaper;

import com.bradetro.battery.engine.prefs.PrefsManager;

/**
 * The stored flag of the app's live wallpaper.
 */
public class WallpaperHelper {

    private static final String KEY_ENABLED = "wallpaper_enabled";

    private static PrefsManager prefs() {
        return PrefsManager.getInstance().getPrefs("sp_wallpaper");
    }

    public static boolean isEnabled() {
        return prefs().getBoolean(KEY_ENABLED, false);
    }

    public static void setEnabled(boolean enabled) {
        PrefsManager prefs = prefs();
        prefs.putBoolean(KEY_ENABLED, enabled);
        prefs.commit();
    }

    /**
     * Called when the boost screen finishes. The wallpaper is one colour and draws itself again
     * whenever it becomes visible, so there is nothing more to do here.
     */
    public static void onActivityFinish() {
    }
}
