package com.bradetro.battery.util;

import android.content.Context;
import android.os.Build;

import com.feiyu.speed.cleaner.R;

/**
 * Facts about the device that the A/B request and the feedback send.
 */
public class DeviceUtil {

    /**
     * The numeric client id the A/B config server knows this app by (resource abtest_cid).
     */
    public static String getCid(Context context) {
        return context.getString(R.string.abtest_cid);
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }
}
