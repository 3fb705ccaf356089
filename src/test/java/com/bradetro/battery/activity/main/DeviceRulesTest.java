/*
 * Runs the main screen, boost screen and temperature picker under Robolectric. The activity
 * manager's shadow supplies memory figures and processes, and a sticky broadcast supplies battery
 * state. Main screens are built through main(), which records each controller so closeMainScreens
 * can tear them down after each test. Page colours are read from this screen's own background
 * through page(), not from the shared BoostPosition. setRamUsed fixes total memory at 100, so the
 * percent passed in is the used share directly.
 */
package com.bradetro.battery.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bradetro.battery.activity.main.boost.BoostProcedureActivity;
import com.bradetro.battery.activity.setting.TemperatureSettingActivity;
import com.feiyu.speed.cleaner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rules of the boost and battery tabs, the boost screen and the temperature picker that the
 * tests of the main paths do not reach.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's ActivityManager; memory info and the process list set through it feed
     * the screens under test.
     */
    private final ShadowActivityManager am =
            shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
    /**
     * Every main screen built by main() is kept here so closeMainScreens can destroy it after the
     * test.
     */
    private final List<ActivityController<MainActivity>> mainScreens = new ArrayList<>();

    @Test
    public void boostLevelBandsAndRescanOnlyAfterABoost() {
        // At 50% used, both the text and the page's top colour fall in the blue band.
        setRamUsed(50);
        MainActivity activity = main(new Intent(context, MainActivity.class));
        TextView boostText = activity.findViewById(R.id.tv_boost);
        assertEquals(color(R.color.boostTextBlue), boostText.getCurrentTextColor());
        assertEquals(color(R.color.boostLightBlue), page(activity)[0]);

        // The boost button starts BoostProcedureActivity for a result, not with a plain start.
        activity.findViewById(R.id.btn_boost).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BoostProcedureActivity.class.getName(), request.intent.getComponent().getClassName());
        // Memory rises to 81% before a cancelled result arrives; the text stays blue, so a cancel
        // does not make the tab read memory again.
        setRamUsed(81);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(color(R.color.boostTextBlue), boostText.getCurrentTextColor());

        // Each start gets one result.
        activity.findViewById(R.id.btn_boost).performClick();
        request = shadowOf(activity).getNextStartedActivityForResult();
        // An OK result makes the tab read memory again, and 81% now lands in the red band for the
        // text and both page colours.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(color(R.color.boostTextRed), boostText.getCurrentTextColor());
        assertEquals(color(R.color.boostLightRed), page(activity)[0]);
        assertEquals(color(R.color.boostDarkRed), page(activity)[1]);
    }

    @Test
    public void boostFromNotificationGoesBackToMainAndReportsNothingStopped() {
        // One process lists this app and com.android.settings; neither may be stopped, so no
        // background package is recorded.
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo();
        own.pkgList = new String[]{context.getPackageName(), "com.android.settings"};
        am.setProcesses(Arrays.asList(own));
        // AsyncTask work runs inline, so the scan is done by the time the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Value 1 under key_intent_action makes the main screen go straight on to the boost
        // screen; the intent it starts is taken to build that screen.
        Activity main = main(new Intent(context, MainActivity.class).putExtra("key_intent_action", 1));
        Intent started = shadowOf(main).getNextStartedActivity();

        Activity boost = Robolectric.buildActivity(BoostProcedureActivity.class, started)
                .create().start().resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(am.getBackgroundPackage());
        assertEquals(context.getString(R.string.boost_result_none),
                ((TextView) boost.findViewById(R.id.tv_result)).getText().toString());

        // Leaving with back after a start from the notification cancels the result and starts the
        // main screen again.
        boost.findViewById(R.id.iv_back).performClick();
        assertTrue(boost.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(boost).getResultCode());
        assertEquals(MainActivity.class.getName(),
                shadowOf(boost).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void batteryTabCapsTemperatureAndShowsUnknownCapacity() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 45);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        // 10000 tenths of a degree would be 1000; the tab caps the shown figure at 999.
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 10000);
        context.sendStickyBroadcast(battery);
        Activity activity = main(new Intent(context, MainActivity.class));
        activity.findViewById(R.id.tv_tab_battery).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("999", text(activity, R.id.tv_main_battery_temperature));
        // No charge counter is set in this test, so capacity shows N/A.
        assertEquals("N/A", text(activity, R.id.tv_main_battery_capacity));
    }

    @Test
    public void temperaturePickerShowsTheCurrentUnitAndCancelReturnsNothing() {
        // The picker reads the current unit from the same extra key it writes its result to;
        // FAHRENHEIT checks only the Fahrenheit box.
        Intent intent = new Intent(context, TemperatureSettingActivity.class)
                .putExtra(TemperatureSettingActivity.RESULT_KEY, TemperatureSettingActivity.FAHRENHEIT);
        Activity picker = Robolectric.buildActivity(TemperatureSettingActivity.class, intent).setup().get();
        assertTrue(((CheckBox) picker.findViewById(R.id.check_fahrenheit)).isChecked());
        assertFalse(((CheckBox) picker.findViewById(R.id.check_centigrade)).isChecked());

        picker.findViewById(R.id.cancel).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertNull(shadowOf(picker).getResultIntent());
    }

    /**
     * Main screens left open stay on the shared EventBus and would repaint BoostPosition in
     * later tests.
     */
    @After
    public void closeMainScreens() {
        // Pause, stop and destroy in that order, so each screen goes through every lifecycle step
        // down to destroy.
        for (ActivityController<MainActivity> controller : mainScreens) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * setup() runs create through resume and visible, so the returned screen is fully laid out.
     */
    private MainActivity main(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        mainScreens.add(controller);
        return controller.get();
    }

    /**
     * With a total of 100, availMem of 100 − percent makes the used share exactly percent; for 81,
     * availMem is 19.
     */
    private void setRamUsed(int percent) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = 100L;
        memoryInfo.availMem = 100L - percent;
        am.setMemoryInfo(memoryInfo);
    }

    /**
     * The page's gradient as this screen painted it (BoostPosition is shared with screens left
     * open by other tests).
     */
    private static int[] page(Activity activity) {
        // getColors returns the colours the drawable was built with; the tests read index 0 as the
        // light colour and 1 as the dark.
        return ((GradientDrawable) activity.findViewById(R.id.main_parent).getBackground()).getColors();
    }

    private int color(int id) {
        // Resolves the resource without a theme, matching the raw colour values the views report.
        return context.getResources().getColor(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
