package com.bradetro.battery.engine.abtest;

import android.content.Context;

/**
 * Tracks the A/B tests of the app; holds the application context.
 */
public class AbTestTracker {

    private final Context context;

    public AbTestTracker(Context context) {
        this.context = context.getApplicationContext();
    }
}
