package com.bradetro.battery.engine.ad.newAd;

import android.content.Context;

import com.bradetro.battery.widget.newAd.NewAdBaseView;

/**
 * Stand-in for the ad service's request flow, which is not rebuilt: no ad ever fills, so no
 * listener is called and nothing is ready or loaded.
 */
public class AdRequestContract {

    public interface Listener {
        void onAdLoaded();

        void onAdUsedUp();

        void onCacheAdLoaded();
    }

    public interface AdListener {
        void onAdLoaded();

        void onAdClicked();

        void onAdClosed();
    }

    private AdRequestContract() {
    }

    public static AdRequestContract create(Context context, int adId) {
        return new AdRequestContract();
    }

    public void setListener(Listener listener) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void startRequest() {
    }

    public void reload() {
    }

    public void loadAd() {
    }

    public boolean isAdReady() {
        return false;
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void showBanner(NewAdBaseView view) {
    }

    public void showAd(NewAdBaseView view) {
    }

    public void destroy() {
    }
}
