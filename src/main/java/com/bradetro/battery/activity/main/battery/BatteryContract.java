/*
 * Splits the battery tab into a view that receives only display strings, with values and units
 * passed separately, and a presenter whose update methods each take a Context. The view's
 * setPresenter accepts any BasePresenter, and updateBatteryLevel is the only update that also
 * returns a value.
 */
package com.bradetro.battery.activity.main.battery;

import android.content.Context;

import com.bradetro.battery.activity.BasePresenter;

/**
 * The battery tab's view and presenter.
 */
public interface BatteryContract {

    interface BatteryView {
        void setTemperature(String temperature, String unit);

        void setCapacity(String capacity);

        void setVoltage(String voltage);

        void setBatteryLevel(int level);

        void setAvailableTime(String time, String unit);

        void setPresenter(BasePresenter presenter);
    }

    interface Presenter extends BasePresenter {
        void updateTemperature(Context context);

        void updateCapacity(Context context);

        void updateVoltage(Context context);

        int updateBatteryLevel(Context context);

        void refreshData();

        void register(Context context);

        void unregister(Context context);
    }
}
