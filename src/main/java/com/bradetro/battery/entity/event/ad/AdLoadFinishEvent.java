package com.bradetro.battery.entity.event.ad;

import com.cs.bd.ad.bean.AdModuleInfoBean;

/**
 * Stand-in for the ad service's event, which is not rebuilt: nothing posts it.
 */
public class AdLoadFinishEvent {

    private final int adId;
    private final AdModuleInfoBean adInfo;

    public AdLoadFinishEvent(int adId, AdModuleInfoBean adInfo) {
        this.adId = adId;
        this.adInfo = adInfo;
    }

    public int getAdId() {
        return adId;
    }

    public AdModuleInfoBean getAdInfo() {
        return adInfo;
    }
}
