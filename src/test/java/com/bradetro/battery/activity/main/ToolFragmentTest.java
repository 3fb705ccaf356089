/*
 * Opens the tools tab on a fully set up main screen, then clicks each entry in turn and checks the
 * activity it starts and the EventLogger line it writes. The three arrays are read by the same
 * index, so an entry, its screen and its event must stay in matching positions.
 */
package com.bradetro.battery.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bradetro.battery.activity.charging.ChargingActivity;
import com.bradetro.battery.activity.cpucooldown.CPUCoolDownActivity;
import com.bradetro.battery.activity.deepclean.DeepCleanActivity;
import com.bradetro.battery.activity.junkclean.JunkCleanActivity;
import com.bradetro.battery.activity.wxclean.WXCleanActivity;
import com.feiyu.speed.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The tools tab as the main screen shows it: each entry logs its statistic and opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolFragmentTest {

    @Test
    public void eachEntryLogsAndOpensItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cleared after setup so the tab event cannot be matched in launch logs.
        ShadowLog.clear();
        activity.findViewById(R.id.tv_tab_tools).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("f000_tool"));

        int[] entries = {R.id.rl_deep_clean_area, R.id.rl_junk_clean_area, R.id.wx_clean_area,
                R.id.ll_charging_status_entrance, R.id.ll_cpu_cool_down};
        Class<?>[] screens = {DeepCleanActivity.class, JunkCleanActivity.class, WXCleanActivity.class,
                ChargingActivity.class, CPUCoolDownActivity.class};
        String[] events = {"c000_tool_deepclean", "c000_junk", "c000_tool_wechat", "c000_tool_charge",
                "c000_tool_cpu"};
        for (int i = 0; i < entries.length; i++) {
            ShadowLog.clear();
            activity.findViewById(entries[i]).performClick();
            // getNextStartedActivity consumes the intent, so each loop step sees only the screen
            // its own click started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The event name is the failure message, naming which entry did not log.
            assertTrue(events[i], logged(events[i]));
            // The charging screen gets a boolean extra telling it the start came from this click.
            if (screens[i] == ChargingActivity.class) {
                assertTrue(started.getBooleanExtra("intent_key_enter_from_click", false));
            }
        }
    }

    private static boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventLogger")) {
            // Matches by prefix because the message may continue past the event name.
            if (item.msg.startsWith(event)) {
                return true;
            }
        }
        return false;
    }
}
