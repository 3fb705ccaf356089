package com.bradetro.battery.engine.notification.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.feiyu.speed.cleaner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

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
            if (shadowOf(alarm.operation).getSavedIntent().getAction().endsWith("FIRST_START_CHECK")) {
                firstStart = alarm;
            }
        }

        firstStart.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification clean = notifications.getNotification(2003);
        assertNotNull(clean);
        assertNull(notifications.getNotification(2001));

        manager.cancel(2003);
        firstStart.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(2003));
        assertNotNull(notifications.getNotification(2001));

        send(notifications.getNotification(2001));
        assertStarted(BatterySaveActivity.class, shadowOf(app).getNextStartedActivity());
        send(clean);
        assertStarted(BoostProcedureActivity.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dailyCheckPostsOneNotYetShown() {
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
        View buttons = ongoing.contentView.apply(app, new FrameLayout(app));
        buttons.findViewById(R.id.iv_boost).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertStarted(MainActivity.class, main);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertStarted(BoostProcedureActivity.class, shadowOf(activity).getNextStartedActivity());
    }

    private static void send(Notification notification) throws Exception {
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertStarted(Class<?> activity, Intent intent) {
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }
}
