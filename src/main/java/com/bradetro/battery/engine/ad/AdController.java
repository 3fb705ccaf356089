package com.bradetro.battery.engine.ad;

/**
 * Stand-in for the ad service, which is not rebuilt: no ad is ever loaded. The notify switch is
 * the app's own config.
 */
public class AdController {

    private static final AdController instance = new AdController();

    public static AdController getInstance() {
        return instance;
    }

    public void loadAd(int adId) {
    }

    public boolean isNotifyEnabled() {
        return AdConfigManager.getInstance().isNotifyEnabled();
    }
}
