/*
 * Drives the settings screen row by row and checks that each change is stored, shown again on a
 * freshly opened screen, or passed to the system service it concerns: notifications, pinned
 * shortcuts, the ringtone picker, the temperature picker and the live wallpaper chooser. Each test
 * opens its own screen with open(), which runs the full setup, and reads switch states through
 * checked() and labels through text(). A WallpaperManager shadow returns whatever
 * NoLiveWallpaper.live holds, and noWallpaper resets it after every test so the static value
 * cannot carry over.
 */
package com.bradetro.battery.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bradetro.battery.activity.main.boost.BoostProcedureActivity;
import com.bradetro.battery.activity.wallpaper.WallpaperHelper;
import com.bradetro.battery.activity.wallpaper.WallpaperSettingActivity;
import com.bradetro.battery.entity.model.SettingTable;
import com.bradetro.battery.widget.SwitchView;
import com.feiyu.speed.cleaner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/**
 * Config registers NoLiveWallpaper for every test in this class in place of Robolectric's own
 * WallpaperManager shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingDisplayActivityTest.NoLiveWallpaper.class)
public class SettingDisplayActivityTest {

    /**
     * Robolectric's own WallpaperManager shadow names a class android-all 35 lacks; this one
     * reports the live wallpaper a test sets, none by default.
     */
    @Implements(WallpaperManager.class)
    public static class NoLiveWallpaper {
        /**
         * Static because Robolectric creates the shadow instance itself; a test sets it before the
         * screen checks the wallpaper.
         */
        static WallpaperInfo live;

        @Implementation
        protected WallpaperInfo getWallpaperInfo() {
            return live;
        }
    }

    @After
    public void noWallpaper() {
        NoLiveWallpaper.live = null;
    }

    private static Activity open() {
        // setupActivity creates, starts, resumes and shows the screen, so it reads stored settings
        // as a new screen would.
        return Robolectric.setupActivity(SettingDisplayActivity.class);
    }

    private static boolean checked(Activity activity, int id) {
        return ((SwitchView) activity.findViewById(id)).isChecked();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void toggledRowsAreStoredAndShownOnANewScreen() {
        Activity first = open();
        assertTrue(checked(first, R.id.charging_tip_switch));
        // This is clicked while the charging tip is still on, so it stores the sleep option as on;
        // turning the tip off below makes the row unclickable but keeps the value.
        first.findViewById(R.id.sleep_no_tip_layout).performClick();
        first.findViewById(R.id.high_temp_setting_layout).performClick();
        first.findViewById(R.id.low_power_prompt_layout).performClick();
        first.findViewById(R.id.charging_tip_switch_layout).performClick();
        // charging_lock_setting is clicked directly, unlike the others, which are clicked through
        // their row layouts.
        first.findViewById(R.id.charging_lock_setting).performClick();
        // Turning the low-power prompt off makes its ringtone row unclickable, and turning the
        // charging tip off does the same to the sleep row.
        assertFalse(first.findViewById(R.id.low_power_ringtone_layout).isClickable());
        assertFalse(first.findViewById(R.id.sleep_no_tip_layout).isClickable());

        // A second screen reads everything back from storage, so each assertion here checks what
        // was saved, not the first screen's views.
        Activity second = open();
        assertFalse(checked(second, R.id.high_temp_prompt_switch));
        assertFalse(checked(second, R.id.low_power_prompt_switch));
        assertFalse(checked(second, R.id.charging_tip_switch));
        assertFalse(checked(second, R.id.charging_lock_setting));
        assertTrue(checked(second, R.id.charging_pop_setting));
        assertFalse(second.findViewById(R.id.low_power_ringtone_layout).isClickable());
        assertFalse(second.findViewById(R.id.charge_done_ringtone_layout).isClickable());

        // The stored sleep value shows again once the charging tip is back on.
        second.findViewById(R.id.charging_tip_switch_layout).performClick();
        assertTrue(second.findViewById(R.id.sleep_no_tip_layout).isClickable());
        // getCreatedFromResId tells which drawable the check's background was made from, here the
        // on image.
        assertEquals(R.drawable.new_mode_mow,
                shadowOf(second.findViewById(R.id.sleep_no_tip_check).getBackground()).getCreatedFromResId());
    }

    @Test
    public void fahrenheitPickedReturnsTwoAndTheUnitRowShowsIt() {
        Activity activity = open();
        assertEquals("\u00B0C", text(activity, R.id.cur_temp_mark_text));
        activity.findViewById(R.id.temp_mark_setting_layout).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is started with the current unit, 1 for Celsius, under the same key it
        // answers with.
        assertEquals(1, request.intent.getIntExtra(TemperatureSettingActivity.RESULT_KEY, 0));

        Activity picker = Robolectric.buildActivity(TemperatureSettingActivity.class, request.intent).setup().get();
        // Tapping the Fahrenheit row answers at once, with no confirm step.
        picker.findViewById(R.id.linear_fahrenheit).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(2, result.getIntExtra(TemperatureSettingActivity.RESULT_KEY, 0));

        // Feeding the result back updates the unit label, the high-temperature text and the stored
        // mark together.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals("\u00B0F", text(activity, R.id.cur_temp_mark_text));
        assertTrue(text(activity, R.id.high_temp_setting_content_text).contains("\u00B0F"));
        assertEquals(2, SettingTable.getTemperatureMark(activity));
    }

    @Test
    public void pickedRingtoneNameShows() {
        Activity activity = open();
        // Inserts a row into the shadow media store so the returned URI has a title to resolve.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, "Bell");
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/ogg");
        Uri uri = activity.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, values);
        // ShadowMediaPlayer accepts only data sources it has media info for, so the URI is
        // registered first.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri), new ShadowMediaPlayer.MediaInfo());

        activity.findViewById(R.id.low_power_ringtone_layout).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, uri));
        assertEquals("Bell", text(activity, R.id.low_power_ringtone_name_text));
        // A fresh screen shows the same name, so the picked URI was stored, not only displayed.
        assertEquals("Bell", text(open(), R.id.low_power_ringtone_name_text));
    }

    @Test
    public void boostShortcutIsRequested() {
        Activity activity = open();
        // The row asks ShortcutManager to pin a shortcut, and Robolectric's shadow records it as
        // pinned at once.
        activity.findViewById(R.id.boost_shortcut_setting_layout).performClick();
        List<ShortcutInfo> pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(BoostProcedureActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
    }

    @Test
    public void powerRowPostsThenRemovesTheOngoingNotification() {
        Activity activity = open();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears any notification posted during setup so the lookup below sees only the one this
        // click posts.
        manager.cancelAll();

        activity.findViewById(R.id.power_notify_setting_layout).performClick();
        Notification notification = shadowOf(manager).getNotification(1001);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue(checked(activity, R.id.power_notify_setting));

        activity.findViewById(R.id.power_notify_setting_layout).performClick();
        assertNull(shadowOf(manager).getNotification(1001));
        assertFalse(checked(activity, R.id.power_notify_setting));
    }

    @Test
    public void sleepCheckFlipsOnlyWhileTheChargingTipIsOn() {
        Activity activity = open();
        View check = activity.findViewById(R.id.sleep_no_tip_check);
        // The charging tip starts on, so this first click turns it off.
        activity.findViewById(R.id.charging_tip_switch_layout).performClick();
        // With the tip off the tap is ignored and the check stays off.
        tap(check);
        assertEquals(R.drawable.new_mode_off, shadowOf(check.getBackground()).getCreatedFromResId());
        activity.findViewById(R.id.charging_tip_switch_layout).performClick();
        assertEquals(R.drawable.new_mode_off, shadowOf(check.getBackground()).getCreatedFromResId());
        // Once the tip is back on, the same tap flips the check.
        tap(check);
        assertEquals(R.drawable.new_mode_mow, shadowOf(check.getBackground()).getCreatedFromResId());
    }

    /**
     * Dispatches a down and an up at point (1,1) with one timestamp, then idles the looper so the
     * click that View posts from the up event runs.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wallpaperRowFollowsTheChooserAndOffClearsTheFlag() throws Exception {
        Activity activity = open();
        // The first pass cancels the chooser and the second applies a live wallpaper; the row must
        // follow each outcome.
        for (boolean applied : new boolean[]{false, true}) {
            activity.findViewById(R.id.wallpaper_setting_layout).performClick();
            Intent start = shadowOf(activity).getNextStartedActivity();
            assertEquals(WallpaperSettingActivity.class.getName(), start.getComponent().getClassName());
            Activity setting = Robolectric.buildActivity(WallpaperSettingActivity.class, start).setup().get();
            // The wallpaper settings screen opens the system chooser for a result as soon as it is
            // set up.
            ShadowActivity.IntentForResult chooser = shadowOf(setting).getNextStartedActivityForResult();
            shadowOf(setting).clearNextStartedActivities();
            assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.intent.getAction());
            if (applied) {
                // Resolves this app's own wallpaper service so the shadow reports a live wallpaper
                // from this package.
                NoLiveWallpaper.live = new WallpaperInfo(activity, activity.getPackageManager().resolveService(
                        new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(activity.getPackageName()),
                        PackageManager.GET_META_DATA));
            }
            shadowOf(setting).receiveResult(chooser.intent, applied ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
            assertTrue(setting.isFinishing());
            // WallpaperHelper's flag and the row both follow the outcome: off after a cancel, on
            // after applying.
            assertEquals(applied, WallpaperHelper.isEnabled());
            assertEquals(applied, checked(activity, R.id.wallpaper_setting));
        }
        // A new screen shows the row on, read from storage.
        assertTrue(checked(open(), R.id.wallpaper_setting));

        // With the wallpaper on, the row turns it off directly and opens no chooser.
        activity.findViewById(R.id.wallpaper_setting_layout).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(WallpaperHelper.isEnabled());
        assertFalse(checked(activity, R.id.wallpaper_setting));
    }
}
