package com.bradetro.battery.entity.event.ad;

/**
 * Stand-in for the ad service's event, which is not rebuilt: nothing posts it.
 */
public class AdClickEvent {

    private final int adId;

    public AdClickEvent(int adId) {
        this.adId = adId;
    }

    public int getAdId() {
        return adId;
    }
}
