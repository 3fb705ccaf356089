/*
 * Drives the notification scheduler through alarms, broadcasts and switches, then checks which
 * notifications Robolectric's NotificationManager holds. Ids 2001, 2002 and 2003 are the consume,
 * CPU and clean reminders and 1001 is the ongoing notification; NotificationStateStore records
 * which reminder tags have been shown. setUp resets the NotificationHelper singleton and starts
 * scheduling, which arms the alarms and posts the ongoing notification that later tests look up.
 * fire clears every alarm, sends one action and checks the single alarm that action re-armed.
 * ongoingShown rebuilds the ongoing notification from an AB switch and an optional user switch.
 */
package com.bradetro.battery.engine.notification.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bradetro.battery.activity.main.MainActivity;
import com.bradetro.battery.activity.main.boost.BoostProcedureActivity;
import com.bradetro.battery.activity.optimize.viewholder.BatterySaveActivity;
import com.bradetro.battery.engine.ad.AdConfigManager;
import com.bradetro.battery.engine.whitelist.PowerNotificationSettings;
import com.bradetro.battery.entity.model.ABTestResponse;
import com.feiyu.speed.cleaner.R;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The reminders and the ongoing notification, from the application start on.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSchedulerTest {

    private Application app;
    private NotificationManager manager;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
        // The scheduler is a singleton that outlives one test's application: start it afresh.
        NotificationHelper.getInstance().reset();
        NotificationHelper.getInstance().startScheduling();
    }

    @Test
    public void firstStartAlarmPostsCleanThenConsumeAndTheTapOpensItsScreen() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm firstStart = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Of the alarms armed by startScheduling, the one whose action ends in
            // FIRST_START_CHECK is kept.
            if (shadowOf(alarm.operation).getSavedIntent().getAction().endsWith("FIRST_START_CHECK")) {
                firstStart = alarm;
            }
        }

        // The first firing posts the clean reminder 2003 but not the consume reminder 2001.
        firstStart.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification clean = notifications.getNotification(2003);
        assertNotNull(clean);
        assertNull(notifications.getNotification(2001));

        // Once 2003 is dismissed, the same alarm posts 2001 and does not post 2003 again.
        manager.cancel(2003);
        firstStart.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(2003));
        assertNotNull(notifications.getNotification(2001));

        // Each reminder's tap opens its own screen: consume opens battery save, clean opens boost.
        send(notifications.getNotification(2001));
        assertStarted(BatterySaveActivity.class, shadowOf(app).getNextStartedActivity());
        send(clean);
        assertStarted(BoostProcedureActivity.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dailyCheckPostsOneNotYetShown() {
        // With clean marked shown, one daily check posts consume, and CPU is not posted in the
        // same run.
        NotificationStateStore.getInstance(app).setShown("TAG_THRASHCLEAN_NOTIFICATION");
        app.sendBroadcast(new Intent("com.feiyu.speed.cleaner.ACTION_NOTIFICATION_DAILY_CHECK"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(2003));
        assertNotNull(notifications.getNotification(2001));
        assertNull(notifications.getNotification(2002));
    }

    @Test
    public void firstLaunchPostsOngoingNotificationWhoseBoostButtonOpensBoost() throws Exception {
        Notification ongoing = notifications.getNotification(1001);
        // The remote views are inflated into a throwaway parent so that the boost button can be
        // clicked.
        View buttons = ongoing.contentView.apply(app, new FrameLayout(app));
        buttons.findViewById(R.id.iv_boost).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertStarted(MainActivity.class, main);

        // MainActivity, started with that intent, passes the request on to the boost screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertStarted(BoostProcedureActivity.class, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void firstStartCheckReArmsItselfWhenNoReminderMayBeShown() {
        // With every tag marked shown, nothing is posted, yet fire still expects the check to
        // re-arm itself 30 minutes ahead.
        for (String tag : NotificationScheduler.NOTIFICATION_TAGS) {
            NotificationStateStore.getInstance(app).setShown(tag);
        }
        fire("NOTIFICATION_FIRST_START_CHECK", 30 * 60 * 1000);
        assertNull(notifications.getNotification(2001));
        assertNull(notifications.getNotification(2002));
        assertNull(notifications.getNotification(2003));
    }

    @Test
    public void eachTagCheckPostsOncePerIntervalAndReArmsItsOwnAlarm() {
        String[] actions = {"CHECK_CONSUM_NOTIFY", "CHECK_CPU_TEMP", "CHECK_CLEAN_NOTIFY"};
        String[] tags = {"TAG_CONSUME_NOTIFICATION", "TAG_CPUCOOLDOWN_NOTIFICATION", "TAG_THRASHCLEAN_NOTIFICATION"};
        int[] ids = {2001, 2002, 2003};
        NotificationStateStore store = NotificationStateStore.getInstance(app);

        // The CPU reminder also needs the ad config's notify switch.
        AdConfigManager.getInstance().saveConfig(30, false);
        // With notify off, the CPU check posts nothing but still re-arms its alarm.
        fire(actions[1], store.getCheckInterval(tags[1]));
        assertNull(notifications.getNotification(2002));
        AdConfigManager.getInstance().saveConfig(30, true);

        // For each reminder, the first check posts it and a second check, after a cancel, does not
        // post it again.
        for (int i = 0; i < actions.length; i++) {
            fire(actions[i], store.getCheckInterval(tags[i]));
            assertNotNull(tags[i], notifications.getNotification(ids[i]));
            manager.cancel(ids[i]);
            fire(actions[i], store.getCheckInterval(tags[i]));
            assertNull(tags[i], notifications.getNotification(ids[i]));
        }
    }

    @Test
    public void ongoingNotificationFollowsSwitchesAfterFirstLaunch() {
        // Counts a launch, so these cases run past the first launch.
        PowerNotificationSettings.getInstance().countLaunch();
        // User switch 0 (never set) follows the AB flag, which only "1" turns on.
        assertTrue(ongoingShown("1", null));
        assertFalse(ongoingShown("true", null));
        // An explicit user switch overrides the AB flag either way.
        assertTrue(ongoingShown("0", true));
        assertFalse(ongoingShown("1", false));
    }

    @Test
    public void ongoingReceiverIgnoresForeignAction() {
        // The extra is present but the action is foreign, so no screen may start.
        Intent foreign = new Intent("com.example.OTHER").putExtra("key_intent_action", 1);
        new PowerNotificationBroadcastReceiver().onReceive(app, foreign);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private boolean ongoingShown(String abSwitch, Boolean user) {
        PowerNotificationManager power = PowerNotificationManager.getInstance();
        // Cancelling first keeps a notification from the previous case from counting.
        power.cancel();
        // The switch is parsed from JSON into the config class, just as an answer would carry it.
        power.applyAbConfig(new Gson().fromJson("{\"switch\": \"" + abSwitch + "\"}",
                ABTestResponse.Datas.Infos855.Cfgs.class));
        if (user != null) {
            power.setUserSwitch(user);
        }
        power.applySwitchState();
        return notifications.getNotification(1001) != null;
    }

    /**
     * Clears every alarm, broadcasts the scheduler's action and checks that it armed again one
     * alarm of that action, interval after now.
     */
    private void fire(String action, long interval) {
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        // The list is copied because cancelling would otherwise change it during the loop.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            alarmManager.cancel(alarm.operation);
        }
        action = "com.feiyu.speed.cleaner.ACTION_" + action;
        // Taken before the broadcast: with a 30-minute interval and the broadcast at time T, the
        // trigger must fall between T + 30 min and now + 30 min.
        long start = System.currentTimeMillis();
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowAlarmManager.ScheduledAlarm> armed = alarms.getScheduledAlarms();
        assertEquals(1, armed.size());
        assertEquals(action, shadowOf(armed.get(0).operation).getSavedIntent().getAction());
        long from = armed.get(0).triggerAtTime - interval;
        assertTrue(from >= start && from <= System.currentTimeMillis());
    }

    private static void send(Notification notification) throws Exception {
        notification.contentIntent.send();
        // Idling lets the sent intent start its activity before the test asks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertStarted(Class<?> activity, Intent intent) {
        // Only the target class name is compared; the package and the extras are not.
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }
}
