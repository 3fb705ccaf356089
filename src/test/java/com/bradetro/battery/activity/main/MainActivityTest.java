/*
 * Starts MainActivity under the app's real application class, then opens the tabs from last to
 * first. Each tab must show a laid-out view and log its event, and the settings button must start
 * SettingDisplayActivity.
 */
package com.bradetro.battery.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.activity.setting.SettingDisplayActivity;
import com.feiyu.speed.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as its launcher does, through the real application class.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsAndShowsEachTab() {
        // Robolectric builds the application class named in the manifest, so this confirms that
        // class is in use before the activity starts.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BlueBatteryApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        int[] tabs = {R.id.tv_tab_boost, R.id.tv_tab_battery, R.id.tv_tab_tools};
        int[] views = {R.id.tv_ram_usage, R.id.tv_main_battery_temperature, R.id.wx_clean_area};
        String[] events = {"f000_boost", "f000_save", "f000_tool"};
        // Going in reverse starts with tools; boost shows at launch, so clicking it last checks it
        // after switching away and back.
        for (int i = tabs.length - 1; i >= 0; i--) {
            // Logs are cleared before each click so the event found belongs to this tab.
            ShadowLog.clear();
            activity.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View view = activity.findViewById(views[i]);
            assertTrue(view.isShown());
            // A positive width shows the view went through layout, not only that it is attached.
            assertTrue(view.getWidth() > 0);
            assertTrue(loggedEvent(events[i]));
        }

        activity.findViewById(R.id.tv_setting).performClick();
        assertEquals(SettingDisplayActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean loggedEvent(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventLogger")) {
            // Prefix match, since the logged message may carry more text after the event name.
            if (item.msg.startsWith(event)) {
                return true;
            }
        }
        return false;
    }
}
