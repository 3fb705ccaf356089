/*
 * Feeds the main screen fixed memory, process and storage figures through Robolectric shadows,
 * lets its delayed work run, and checks the boost tab's numbers and level colours. It then clicks
 * the network and game entries in turn, builds each started screen from its intent and checks its
 * title. The entries, screens and titles arrays pair by index.
 */
package com.bradetro.battery.activity.main.boost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.bradetro.battery.activity.boost.GameBoostActivity;
import com.bradetro.battery.activity.boost.NetworkBoostActivity;
import com.bradetro.battery.activity.main.MainActivity;
import com.feiyu.speed.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.Arrays;

/**
 * The boost tab shows the system's figures and takes the colour of its level; its two entries open
 * their screens, each showing its title.
 */
@RunWith(RobolectricTestRunner.class)
public class BoostFragmentTest {

    @Test
    public void showsFiguresAndLevelColour() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 4000 total with 1000 free is 75% used: (4000 − 1000) × 100 / 4000.
        memoryInfo.totalMem = 4000L;
        memoryInfo.availMem = 1000L;
        shadowOf(am).setMemoryInfo(memoryInfo);
        // Three empty process records give a process count of 3.
        shadowOf(am).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo(),
                new ActivityManager.RunningAppProcessInfo(), new ActivityManager.RunningAppProcessInfo()));
        // 100 blocks with 40 free and 40 available means 60 of 100 used, shown as 60.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 40, 40);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the clock 2.5 s so work the screen posts with a delay has run before the
        // figures are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        assertEquals("75", ((TextView) activity.findViewById(R.id.tv_ram_usage)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_process)).getText().toString());
        assertEquals("60", ((TextView) activity.findViewById(R.id.tv_storage_usage)).getText().toString());
        // 75 is the orange level: red text, orange page colours.
        assertEquals(context.getResources().getColor(R.color.boostTextRed),
                ((TextView) activity.findViewById(R.id.tv_boost)).getCurrentTextColor());
        // Read from this screen: main screens left open by other tests repaint the shared
        // BoostPosition when a later battery tab posts its index.
        int[] page = ((GradientDrawable) activity.findViewById(R.id.main_parent).getBackground()).getColors();
        assertEquals(context.getResources().getColor(R.color.boostLightOrange), page[0]);
        assertEquals(context.getResources().getColor(R.color.boostDarkOrange), page[1]);

        int[] entries = {R.id.cl_network_boost, R.id.cl_game_boost};
        Class<?>[] screens = {NetworkBoostActivity.class, GameBoostActivity.class};
        // Titles are compared as resolved strings, so they follow the test's resource locale.
        int[] titles = {R.string.boost_network, R.string.boost_game};
        for (int i = 0; i < entries.length; i++) {
            // Each click's intent is taken with getNextStartedActivity, so the next loop step does
            // not see it.
            activity.findViewById(entries[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // asSubclass gives buildActivity the Activity type it needs from the Class<?> array.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
            assertEquals(context.getString(titles[i]),
                    ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        }
    }
}
