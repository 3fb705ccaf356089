/*
 * Reads battery state and formats it for a BatteryView. It gives temperature with a unit taken
 * from settings, capacity estimated from design capacity and level, voltage in volts, and the
 * current level. The view pulls values by calling the update methods. register adds a
 * battery-changed receiver that pushes new levels, plus an EventBus subscription for
 * available-time results. unregister undoes both and drops the view, after which the update
 * methods that check the view return without doing anything.
 */
package com.bradetro.battery.activity.main.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bradetro.battery.activity.setting.TemperatureSettingActivity;
import com.bradetro.battery.engine.battery.BatteryEngine;
import com.bradetro.battery.entity.event.time.AvailableTimeEvent;
import com.bradetro.battery.entity.model.SettingTable;
import com.bradetro.battery.util.TemperatureUtils;
import com.bradetro.battery.util.BatteryInfoUtils;
import com.device.battery.info.BatteryStatus;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 电池MVP模式的Presenter
 */
public class BatteryPresenter implements BatteryContract.Presenter {
    /**
     * Cleared by unregister. Most methods check it before use.
     */
    BatteryContract.BatteryView view = null;
    /**
     * 电池修改变化广播接收器
     */
    private BatteryChangedReceiver receiver;

    /**
     * 构造函数
     *
     * @param view 电池
     */
    public BatteryPresenter(BatteryContract.BatteryView view) {
        this.view = view;
    }

    @Override
    public void updateTemperature(Context context) {
        if (view == null) {
            return;
        }
        /**
         * 获取电池温度
         */
        int temperature = BatteryStatus.getTemperature(context);
        int temperatureMark = SettingTable.getTemperatureMark(context);
        // Caps the raw reading at 9999 before dividing by ten, so the shown value never exceeds
        // 999. For example, 365 becomes 36 and 12345 becomes 999; the integer division drops the
        // tenths.
        if (temperature >= 10000) {
            temperature = 9999;
        }
        temperature = temperature / 10;
        String temperatureNumber;
        String temperatureUnit;
        // 1 表示摄氏度
        if (temperatureMark == TemperatureSettingActivity.CENTIGRADE) {
            temperatureNumber = String.valueOf(temperature);
            temperatureUnit = "\u00B0C";
        } else {
            // Fahrenheit is converted from the already truncated Celsius value and then truncated
            // again to an int.
            temperatureNumber = String.valueOf((int) TemperatureUtils.celsiusToFahrenheit(temperature));
            temperatureUnit = "\u00B0F";
        }

        view.setTemperature(temperatureNumber, temperatureUnit);

    }

    @Override
    public void updateCapacity(Context context) {
        if (view == null) {
            return;
        }
        int batteryLevel = BatteryStatus.getBatteryLevel(context);

        /**
         * 获取全充的电池容量
         */
        int designCapacity = BatteryInfoUtils.getDesignCapacity(context).intValue();
        String remainCapacity;
        // A design capacity of 0 or 1000 falls back to the capacity string that BatteryStatus
        // reports. Otherwise the remaining capacity is design capacity times the level percentage,
        // truncated; for example, 3000 at level 45 gives 1350.
        if (designCapacity == 0 || designCapacity == 1000) {
            remainCapacity = BatteryStatus.getCapacity(context);
        } else {
            double remain = designCapacity * batteryLevel * 0.01d;
            remainCapacity = String.valueOf((int)remain);
        }
        // Whichever source was used, a value that does not parse as a number is shown as N/A.
        if (isNumeric(remainCapacity)) {
            view.setCapacity(remainCapacity);
        } else {
            view.setCapacity("N/A");
        }

    }

    @Override
    public void updateVoltage(Context context) {
        if (view == null) {
            return;
        }
        /**
         * 获取电池电压
         */
        int voltage = BatteryStatus.getVoltage(context);
        DecimalFormat df = new DecimalFormat("##.#");
        // Scales the raw reading by 1/1000. The ##.# pattern keeps at most one decimal and drops a
        // trailing zero, so 4200 shows as 4.2 and 4000 as 4.
        float v = voltage * 0.001f;
        String numberFormat = df.format(v);
        view.setVoltage(numberFormat);
    }

    @Override
    public int updateBatteryLevel(Context context) {
        // Needs a non-null view, since it calls setBatteryLevel without a check. It also returns
        // the level to the caller.
        int batteryLevel = BatteryStatus.getBatteryLevel(context);
        view.setBatteryLevel(batteryLevel);
        return batteryLevel;
    }

    @Override
    public void refreshData() {
        // Only delegates to the shared BatteryEngine singleton; no value comes back here.
        BatteryEngine.getInstance().refresh();
    }

    @Override
    public void register(Context context) {
        registerBatteryReceiver(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void unregister(Context context) {
        // The receiver is released only while a view is still set. Clearing view makes a second
        // call skip this block and only repeat the EventBus unregister.
        if (view != null) {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
            view = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 注册接收器
     */
    private void registerBatteryReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the last battery
        // intent to the receiver soon after, not just later changes.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        receiver = new BatteryChangedReceiver();
        context.registerReceiver(receiver, filter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void queryAvailableTimeFinished(AvailableTimeEvent event) {
        int minutes = event.getAvailableMinutes();
        // Splits total minutes into whole hours and leftover minutes, so 135 gives 2 and 15. It
        // runs on the main thread and calls the view without a null check.
        int hours = minutes / 60;
        view.setAvailableTime(String.valueOf(hours), String.valueOf(minutes % 60));
    }

    /**
     * 判断输入的字符串是否是数字
     *
     * @param str 字符串
     * @return true: 是数字，false：不是数字
     */
    private boolean isNumeric(String str) {
        try {
            // Any parse failure, including a null string, counts as not numeric.
            Double.valueOf(str);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    /**
     * 变化接收器
     */
    class BatteryChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            /**
             * 如果接收到的电池的数据是电池数据，则更新
             */
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // The level is read again through BatteryStatus rather than taken from the
                // intent's extras.
                int batteryLevel = BatteryStatus.getBatteryLevel(context);
                // Skips the update when no view is set.
                if (view == null) {
                    return;
                }
                view.setBatteryLevel(batteryLevel);
            }
        }
    }
}
