/*
 * Keeps the battery tab's root view and writes the battery level there as text; init must run
 * before updateBatteryLevel, because the level view is looked up in init and is null until then.
 */
package com.bradetro.battery.activity.optimize;

import android.view.View;
import android.widget.TextView;

import com.feiyu.speed.cleaner.R;

/**
 * Shows the battery level in the battery tab's battery area.
 */
public class BatteryOptimizeHelper {

    private final View rootView;
    private TextView levelView;

    public BatteryOptimizeHelper(View rootView) {
        this.rootView = rootView;
    }

    public void init() {
        levelView = rootView.findViewById(R.id.tv_main_battery_level);
    }

    public void updateBatteryLevel(int level) {
        // A level of 57 shows as "57%".
        levelView.setText(level + "%");
    }
}
