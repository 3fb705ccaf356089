/*
 * Posts one-off prompt notifications and opens the screen each one leads to, choosing both by a
 * string tag. showNotificationForTag turns a tag into its NotificationItem and hands it to
 * postNotification. The item supplies the layout, text, content intent and id, and is told
 * afterwards that it was shown. The singleton keeps one builder and one NotificationManager across
 * posts, so settings made for one item stay on the builder for the next. reset stops the scheduler
 * and drops both objects, and postNotification recreates them when needed.
 */
package com.bradetro.battery.engine.notification.engine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.activity.cpucooldown.CPUCoolDownActivity;
import com.bradetro.battery.activity.main.boost.BoostProcedureActivity;
import com.bradetro.battery.activity.optimize.viewholder.BatterySaveActivity;
import com.bradetro.battery.engine.notification.item.ConsumeNotification;
import com.bradetro.battery.engine.notification.item.CpuCoolDownNotification;
import com.bradetro.battery.engine.notification.item.NotificationItem;
import com.bradetro.battery.engine.notification.item.ThrashCleanNotification;
import com.feiyu.speed.cleaner.R;

public class NotificationHelper {

    /**
     * Volatile so that the double-checked locking in getInstance does not hand out a reference
     * before the constructor has finished.
     */
    protected static volatile NotificationHelper instance;

    protected NotificationManager notificationManager;
    /**
     * Shared by every post and only cleared by reset, so values set for an earlier item persist
     * unless overwritten.
     */
    protected NotificationCompat.Builder builder;

    public static NotificationHelper getInstance() {
        if (null == instance) {
            synchronized (NotificationHelper.class) {
                if (null == instance)
                    instance = new NotificationHelper();
            }
        }
        return instance;
    }

    public NotificationHelper() {
        builder = new NotificationCompat.Builder(BlueBatteryApplication.getContext());

        if (null == notificationManager) {
            notificationManager = (NotificationManager) BlueBatteryApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * Only delegates; the scheduler's constructor registers its broadcast receiver the first time
     * getInstance is called.
     */
    public void startScheduling() {
        NotificationScheduler.getInstance().start();
    }

    /**
     * Each known tag maps to one NotificationItem subclass, and unknown tags post nothing. A null
     * tag throws NullPointerException from the string switch. showForScheduling goes to the item
     * unchanged: the scheduler passes true from the first-start and periodic checks and false from
     * the daily check.
     */
    public void showNotificationForTag(String tag, boolean showForScheduling) {
        switch (tag) {
            case "TAG_CONSUME_NOTIFICATION":
                postNotification(new ConsumeNotification(showForScheduling));
                break;
            case "TAG_CPUCOOLDOWN_NOTIFICATION":
                postNotification(new CpuCoolDownNotification(showForScheduling));
                break;
            case "TAG_THRASHCLEAN_NOTIFICATION":
                postNotification(new ThrashCleanNotification(showForScheduling));
                break;
            default:
                break;
        }
    }

    /**
     * The key_enter_from_notify extra lets the target screen tell it was opened this way. Android
     * requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is not an
     * activity. An unknown tag starts nothing.
     */
    public void openTargetActivity(String tag) {
        Context context = BlueBatteryApplication.getContext();
        switch (tag) {
            case "TAG_CONSUME_NOTIFICATION": {
                Intent intent = new Intent(context, BatterySaveActivity.class);
                intent.putExtra("key_enter_from_notify", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            break;
            case "TAG_CPUCOOLDOWN_NOTIFICATION": {
                Intent intent = new Intent(context, CPUCoolDownActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("key_enter_from_notify", true);

                context.startActivity(intent);
            }
            break;
            case "TAG_THRASHCLEAN_NOTIFICATION": {
                Intent intent = new Intent(context, BoostProcedureActivity.class);
                intent.putExtra("key_enter_from_notify", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            break;
        }
    }

    /**
     * Posts under the item's own id, so a later post with the same id replaces the earlier
     * notification instead of adding another.
     */
    protected void postNotification(NotificationItem notificationItem) {
        Context context = BlueBatteryApplication.getContext();
        PendingIntent contentIntent = notificationItem.getContentIntent();
        // Jelly Bean and later get the item's custom content view plus default sound, vibration
        // and light. Older versions get a plain title and text notification built with the older
        // getNotification call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (null == builder) {
                builder = new NotificationCompat.Builder(context);
            }
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setDefaults(Notification.DEFAULT_ALL);
            // A null content intent leaves the builder's current one in place, which may be an
            // earlier item's intent because the builder is shared.
            if (null != contentIntent) {
                builder.setContentIntent(contentIntent);
            }
            builder.setContent(notificationItem.getContentView());
            Notification notification = builder.build();
            if (null == notificationManager) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notificationManager.notify(notificationItem.getNotificationId(), notification);
        } else {
            if (null == builder) {
                builder = new NotificationCompat.Builder(context);
            }

            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle(notificationItem.getTitle());
            builder.setContentText(notificationItem.getText());
            builder.setAutoCancel(true);
            builder.setContentIntent(contentIntent);
            Notification notification = builder.getNotification();
            if (null == notificationManager) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notificationManager.notify(notificationItem.getNotificationId(), notification);
        }
        // Reached in both branches only after notify returned without throwing.
        notificationItem.onShown();
    }

    /**
     * The helper itself stays in place. Posting still works, but scheduling stays stopped until
     * startScheduling runs again and builds a fresh scheduler.
     */
    public void reset() {
        NotificationScheduler.getInstance().stop();
        notificationManager = null;
        builder = null;
    }
}
