package com.bradetro.battery.activity.main.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.feiyu.speed.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Arrays;

/**
 * The boost screen stops the running apps that are not white-listed and shows the result after
 * its animation.
 */
@RunWith(RobolectricTestRunner.class)
public class BoostProcedureActivityTest {

    @Test
    public void stopsOnlyOtherAppsAndShowsResult() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowActivityManager am = shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        // Stopped in list order, so the last one stopped shows whether the last two were skipped.
        // com.android.settings is on the default white list.
        am.setProcesses(Arrays.asList(process("com.example.game"), process("com.android.settings"),
                process(context.getPackageName())));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A frame each time the test moves the clock (see idle), so the timeline is the same in
        // every run.
        ShadowChoreographer.setPaused(true);

        Activity activity = Robolectric.buildActivity(BoostProcedureActivity.class)
                .create().start().postCreate(null).resume().visible().get();
        assertEquals("com.example.game", am.getBackgroundPackage());

        // The text fades in 6250 ms + 700 ms after the animation starts.
        TextView result = (TextView) activity.findViewById(R.id.tv_result);
        idle(6900);
        assertEquals(0f, result.getAlpha(), 0f);
        idle(600);
        assertEquals(1f, result.getAlpha(), 0f);
        assertEquals(context.getString(R.string.boost_result_done), result.getText().toString());

        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /**
     * Moves the clock in 100 ms steps, a frame each.
     */
    private static void idle(int millis) {
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static ActivityManager.RunningAppProcessInfo process(String pkg) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pkgList = new String[]{pkg};
        return info;
    }
}
