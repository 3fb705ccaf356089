/*
 * Builds everything a reminder needs from five values that each subclass fixes. The posted view is
 * a shared reminder layout filled with the title and text resources, and a tap sends a broadcast
 * of the subclass's action. Every method gets its context from BlueBatteryApplication, so none
 * takes one. Whoever posts the notification must call onShown, or the state store never learns it
 * was shown.
 */
package com.bradetro.battery.engine.notification.item;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.notification.engine.NotificationStateStore;
import com.feiyu.speed.cleaner.R;

/**
 * A reminder notification: its id, texts and view, the broadcast its tap sends to
 * NotificationScheduler, and the record of its showing under its tag.
 */
public abstract class NotificationItem {

    /**
     * Key under which NotificationStateStore records the showing; each subclass passes its own.
     */
    private final String tag;
    private final int notificationId;
    private final int titleRes;
    private final int textRes;
    /**
     * The only content of the tap intent, so the receiver tells the reminders apart by action
     * alone.
     */
    private final String clickAction;

    protected NotificationItem(String tag, int notificationId, int titleRes, int textRes, String clickAction) {
        this.tag = tag;
        this.notificationId = notificationId;
        this.titleRes = titleRes;
        this.textRes = textRes;
        this.clickAction = clickAction;
    }

    /**
     * The id doubles as request code, so each item keeps its own intent.
     */
    public PendingIntent getContentIntent() {
        // With FLAG_UPDATE_CURRENT, an existing matching intent is kept and its extras are
        // replaced; this intent carries none, only the action.
        return PendingIntent.getBroadcast(BlueBatteryApplication.getContext(), notificationId,
                new Intent(clickAction), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public RemoteViews getContentView() {
        Context context = BlueBatteryApplication.getContext();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_reminder);
        remoteViews.setTextViewText(R.id.tv_reminder_title, getTitle());
        remoteViews.setTextViewText(R.id.tv_reminder_text, getText());
        return remoteViews;
    }

    public String getTitle() {
        // Resolved on each call rather than stored, so the text follows the current resources.
        return BlueBatteryApplication.getContext().getString(titleRes);
    }

    public String getText() {
        return BlueBatteryApplication.getContext().getString(textRes);
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void onShown() {
        NotificationStateStore.getInstance(BlueBatteryApplication.getContext()).setShown(tag);
    }
}
