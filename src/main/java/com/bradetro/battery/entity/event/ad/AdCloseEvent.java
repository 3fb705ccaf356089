package com.bradetro.battery.entity.event.ad;

/**
 * Stand-in for the ad service's event, which is not rebuilt: nothing posts it.
 */
public class AdCloseEvent {

    private final int adId;

    public AdCloseEvent(int adId) {
        this.adId = adId;
    }

    public int getAdId() {
        return adId;
    }
}
