package com.device.battery.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

/**
 * Stand-in for the battery-info library: reads the system's battery state from the sticky
 * ACTION_BATTERY_CHANGED broadcast and from BatteryManager.
 */
public class BatteryStatus {

    private static Intent batteryIntent(Context context) {
        return context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * @return the temperature in tenths of a degree Celsius, 0 if unknown
     */
    public static int getTemperature(Context context) {
        Intent intent = batteryIntent(context);
        return intent == null ? 0 : intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
    }

    /**
     * @return the level in percent, 0 if unknown
     */
    public static int getBatteryLevel(Context context) {
        Intent intent = batteryIntent(context);
        if (intent == null) {
            return 0;
        }
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return scale > 0 ? intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale : 0;
    }

    /**
     * @return the remaining charge in mAh as text, null where the device does not report it
     */
    public static String getCapacity(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            return null;
        }
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int chargeMicroAh = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        return chargeMicroAh > 0 ? String.valueOf(chargeMicroAh / 1000) : null;
    }

    /**
     * @return the voltage in mV, 0 if unknown
     */
    public static int getVoltage(Context context) {
        Intent intent = batteryIntent(context);
        return intent == null ? 0 : intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
    }
}
