package com.bradetro.battery.util;

import android.os.Handler;
import android.os.Looper;

/**
 * One main-thread handler shared by the screens; removeAllCallbacks drops everything posted to it.
 */
public class HandlerUtil {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void removeAllCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }
}
