package com.bradetro.battery.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.feiyu.speed.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.concurrent.Executor;

/**
 * The three cleaning clips in turn: the second repeats until 10 s have passed, then the third
 * plays and the scan image shrinks to nothing. Lottie is instrumented so that its clock is
 * Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.airbnb.lottie")
public class TestAnimActivityTest {

    @Test
    public void playsThreeClipsInTurn() {
        // Lottie parses its clips on AsyncTask's pool; run them at once so they arrive in setup.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        // Frames come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        TestAnimActivity activity = Robolectric.buildActivity(TestAnimActivity.class).setup().get();
        LottieAnimationView first = activity.findViewById(R.id.first_step);
        LottieAnimationView second = activity.findViewById(R.id.second_step);
        LottieAnimationView third = activity.findViewById(R.id.third_step);
        View scan = activity.findViewById(R.id.iv_scan);

        advance(500);
        assertTrue(first.isAnimating());
        assertTrue(scan.getRotation() > 0);

        advance(2000);
        assertEquals(View.INVISIBLE, first.getVisibility());
        assertTrue(second.isAnimating());

        advance(6500);
        assertTrue(second.isAnimating());
        assertFalse(third.isAnimating());

        advance(3000);
        assertEquals(View.INVISIBLE, second.getVisibility());
        assertEquals(0f, scan.getScaleX(), 0f);
        assertEquals(0f, scan.getScaleY(), 0f);
    }

    /**
     * Moves the clock frame by frame, so that every animator sees each frame.
     */
    private static void advance(long millis) {
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
