package com.bradetro.battery.engine.battery;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.entity.event.time.AvailableTimeEvent;
import com.device.battery.info.BatteryStatus;

import org.greenrobot.eventbus.EventBus;

/**
 * Works out how long the battery lasts at its current level.
 */
public class BatteryEngine {

    /**
     * Minutes of use a full battery is taken to give.
     */
    private static final int FULL_BATTERY_MINUTES = 600;

    private static final BatteryEngine instance = new BatteryEngine();

    public static BatteryEngine getInstance() {
        return instance;
    }

    /**
     * Posts AvailableTimeEvent with the minutes left at the current level.
     */
    public void refresh() {
        int level = BatteryStatus.getBatteryLevel(BlueBatteryApplication.getContext());
        EventBus.getDefault().post(new AvailableTimeEvent(level * FULL_BATTERY_MINUTES / 100));
    }
}
