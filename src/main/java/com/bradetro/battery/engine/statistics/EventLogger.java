package com.bradetro.battery.engine.statistics;

import com.bradetro.battery.util.Logger;

/**
 * Stand-in for the statistics service, which is not rebuilt: each event is written to the log
 * under the tag "EventLogger".
 */
public class EventLogger {

    public static final String TAG = "EventLogger";

    public static void log(String event) {
        Logger.info(TAG, event);
    }

    public static void log(String event, String value) {
        Logger.info(TAG, event + " " + value);
    }

    public static void logEvent(String event) {
        log(event);
    }

    public static void logEventWithType(String event, String type) {
        log(event, type);
    }

    public static void logEventWithTypeAndExtra(String event, String type, String extra) {
        log(event, type + " " + extra);
    }
}
