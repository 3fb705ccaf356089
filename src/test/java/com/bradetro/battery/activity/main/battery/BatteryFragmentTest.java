/*
 * Sends a sticky ACTION_BATTERY_CHANGED broadcast and sets the charge counter, then checks how the
 * battery tab formats temperature, voltage, capacity and level. It also checks how the tab follows
 * the unit setting and new broadcasts, and how the optimise entry turns the shared BoostPosition
 * colour from red to blue. A second test gives a configuration change to a fragment that has no
 * view yet, and checks that detaching and reattaching the tab leaves one battery receiver.
 */
package com.bradetro.battery.activity.main.battery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.bradetro.battery.activity.main.MainActivity;
import com.bradetro.battery.activity.main.boost.BoostPosition;
import com.bradetro.battery.activity.optimize.viewholder.BatterySaveActivity;
import com.bradetro.battery.entity.model.SettingTable;
import com.feiyu.speed.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/**
 * The battery tab as the main screen shows it, fed by a battery state set through Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsBatteryStateAndOptimizes() {
        setBattery(45);
        // The charge counter is in microampere-hours, so 2100000 shows as 2100.
        shadowOf((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 2100000);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = controller.get();
        activity.findViewById(R.id.tv_tab_battery).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("35", text(activity, R.id.tv_main_battery_temperature));
        assertEquals("\u00B0C", text(activity, R.id.tv_main_battery_temperature_unit));
        assertEquals("4.1", text(activity, R.id.tv_main_battery_voltage));
        assertEquals("2100", text(activity, R.id.tv_main_battery_capacity));
        assertEquals("45%", text(activity, R.id.tv_main_battery_level));

        // Mark 2 is Fahrenheit, and pause and resume make the tab read it again: 35.2 °C gives
        // 95.36 °F, shown as 95.
        SettingTable.setTemperatureMark(context, 2);
        controller.pause().resume();
        assertEquals("95", text(activity, R.id.tv_main_battery_temperature));
        assertEquals("\u00B0F", text(activity, R.id.tv_main_battery_temperature_unit));

        // A fresh sticky broadcast reaches the registered receiver once the looper idles, updating
        // the level without a resume.
        setBattery(60);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60%", text(activity, R.id.tv_main_battery_level));

        // No optimisation saved yet: the page is red.
        assertEquals(context.getResources().getColor(R.color.boostLightRed), BoostPosition.topColor);

        // The optimise entry starts BatterySaveActivity; setting that screen up records the
        // optimisation, and the next resume of the main screen turns the shared top colour blue.
        activity.findViewById(R.id.tv_main_battery_optimize).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BatterySaveActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(BatterySaveActivity.class, started).setup();
        controller.pause().resume();
        assertEquals(context.getResources().getColor(R.color.boostLightBlue), BoostPosition.topColor);
    }

    @Test
    public void skipsEarlyConfigurationChangeAndKeepsOneReceiverAcrossViews() {
        // A fragment that is attached but has no view gets a configuration change; the test passes
        // only if this does not throw.
        BatteryFragment early = BatteryFragment.newInstance(1);
        early.onAttach(context);
        early.onConfigurationChanged(new Configuration());

        setBattery(45);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag("tab1");
        // commitNow runs each step at once, so the view is destroyed and rebuilt before the
        // receivers are counted.
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();
        int receivers = 0;
        // Counts registrations of the battery receiver type; a second one would mean the reattach
        // registered again while the first was still registered.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof BatteryPresenter.BatteryChangedReceiver) {
                receivers++;
            }
        }
        assertEquals(1, receivers);
    }

    private void setBattery(int level) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        // 352 is tenths of a degree, shown as 35; 4123 mV shows as 4.1 V.
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, 352);
        intent.putExtra(BatteryManager.EXTRA_VOLTAGE, 4123);
        context.sendStickyBroadcast(intent);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
