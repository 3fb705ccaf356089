/*
 * Thin static wrappers over android.util.Log. log and info both write at info level, so either can
 * be used for the same lines.
 */
package com.bradetro.battery.util;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.bradetro.battery.activity.BlueBatteryApplication;

/**
 * Writes the app's log lines through android.util.Log.
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * True when the app is built debuggable.
     */
    public static boolean isDebug() {
        BlueBatteryApplication app = BlueBatteryApplication.getInstance();
        // When getInstance returns null, the answer is false rather than an exception.
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
