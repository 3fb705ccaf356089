package com.bradetro.battery.util;

import android.content.Context;

/**
 * Battery facts that the platform keeps out of its public API.
 */
public class BatteryInfoUtils {

    /**
     * The design capacity in mAh from the platform's power profile ("battery.capacity"). 0 when
     * it cannot be read; 1000 is the platform's default, which also means unknown.
     */
    public static Double getDesignCapacity(Context context) {
        try {
            Class<?> profileClass = Class.forName("com.android.internal.os.PowerProfile");
            Object profile = profileClass.getConstructor(Context.class).newInstance(context);
            return (Double) profileClass.getMethod("getAveragePower", String.class).invoke(profile, "battery.capacity");
        } catch (Exception e) {
            return 0d;
        }
    }
}
