package com.bradetro.battery.engine.ad;

import com.bradetro.battery.engine.prefs.PrefsManager;

/**
 * The ad config that the app reads, with its plain defaults until a config is stored.
 */
public class AdConfigManager {

    private static final String PREFS_NAME = "sp_ad_config";
    private static final AdConfigManager instance = new AdConfigManager();

    public static AdConfigManager getInstance() {
        return instance;
    }

    /**
     * Minutes between two boost scans.
     */
    public int getScanInterval() {
        return PrefsManager.getInstance().getPrefs(PREFS_NAME).getInt("scan_interval", 30);
    }

    public boolean isNotifyEnabled() {
        return PrefsManager.getInstance().getPrefs(PREFS_NAME).getBoolean("notify_enabled", true);
    }

    /**
     * Stores the ad config that the A/B config server gives (section 853).
     */
    public void saveConfig(int scanInterval, boolean notifyEnabled) {
        PrefsManager prefs = PrefsManager.getInstance().getPrefs(PREFS_NAME);
        prefs.putInt("scan_interval", scanInterval);
        prefs.putBoolean("notify_enabled", notifyEnabled);
        prefs.commit();
    }
}
