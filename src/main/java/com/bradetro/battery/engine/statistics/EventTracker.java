package com.bradetro.battery.engine.statistics;

import com.bradetro.battery.entity.model.CommonStatisticsBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;

/**
 * Stand-in for the statistics service, which is not rebuilt: each tracked event goes to the log
 * through EventLogger.
 */
public class EventTracker {

    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void track(CommonStatisticsBean bean) {
        EventLogger.log(bean.getOperation());
    }

    public static void trackAdClick(AdModuleInfoBean adInfo) {
        EventLogger.log("ad_click");
    }
}
