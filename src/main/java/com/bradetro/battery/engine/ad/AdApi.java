package com.bradetro.battery.engine.ad;

/**
 * Stand-in for the ad service, which is not rebuilt: it records nothing.
 */
public class AdApi {

    private static final AdApi instance = new AdApi();

    public static AdApi getInstance() {
        return instance;
    }

    public void onInterstitialShown() {
    }
}
