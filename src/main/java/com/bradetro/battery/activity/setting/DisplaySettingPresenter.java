/*
 * Backs the display settings screen. Plain switches are booleans in the "sp_display_setting"
 * prefs, each read with its own default and written with a commit, while the wallpaper and
 * notification switches go to their own helpers. Pickers for the temperature unit and two
 * ringtones are started through the view with request codes 1 to 3, and onActivityResult stores
 * the picked value and refreshes the matching label. setView must come before start or any picker
 * method, since these read the host context from the view, and destroy drops it.
 */
package com.bradetro.battery.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.bradetro.battery.activity.main.boost.BoostProcedureActivity;
import com.bradetro.battery.activity.wallpaper.WallpaperHelper;
import com.bradetro.battery.engine.notification.engine.PowerNotificationManager;
import com.bradetro.battery.engine.prefs.PrefsManager;
import com.bradetro.battery.entity.model.SettingTable;
import com.feiyu.speed.cleaner.R;

/**
 * Reads and stores the display settings and opens the pickers the rows need.
 */
public class DisplaySettingPresenter implements DisplaySettingContract.Presenter {

    /**
     * onActivityResult tells the three pickers apart by these codes, so each must stay distinct.
     */
    private static final int REQUEST_TEMP_MARK = 1;
    private static final int REQUEST_LOW_POWER_RINGTONE = 2;
    private static final int REQUEST_CHARGE_DONE_RINGTONE = 3;

    /**
     * These keys hold a ringtone uri as text: a missing key means the default sound, and an empty
     * string means silent.
     */
    private static final String KEY_LOW_POWER_RINGTONE = "low_power_ringtone";
    private static final String KEY_CHARGE_DONE_RINGTONE = "charge_done_ringtone";

    /**
     * Fetched once when the presenter is built; the switch values and both ringtones share this
     * store.
     */
    private final PrefsManager prefs = PrefsManager.getInstance().getPrefs("sp_display_setting");
    private DisplaySettingContract.DisplaySettingView view;

    public void setView(DisplaySettingContract.DisplaySettingView view) {
        this.view = view;
    }

    @Override
    public void start() {
        // The rows are redrawn first, then the labels that need a lookup are set.
        view.refreshAll();
        showTempMark();
        view.setLowPowerRingtoneName(getRingtoneName(KEY_LOW_POWER_RINGTONE));
        view.setChargeDoneRingtoneName(getRingtoneName(KEY_CHARGE_DONE_RINGTONE));
    }

    @Override
    public void destroy() {
        // Must be the last call, because each method that touches the view needs it set.
        view = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the stored value unchanged, and data is read only on
        // RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_TEMP_MARK) {
            // A result without the extra falls back to CENTIGRADE.
            SettingTable.setTemperatureMark(view.getHostContext(),
                    data.getIntExtra(TemperatureSettingActivity.RESULT_KEY, TemperatureSettingActivity.CENTIGRADE));
            showTempMark();
        } else if (requestCode == REQUEST_LOW_POWER_RINGTONE) {
            storeRingtone(KEY_LOW_POWER_RINGTONE, data);
            view.setLowPowerRingtoneName(getRingtoneName(KEY_LOW_POWER_RINGTONE));
        } else if (requestCode == REQUEST_CHARGE_DONE_RINGTONE) {
            storeRingtone(KEY_CHARGE_DONE_RINGTONE, data);
            view.setChargeDoneRingtoneName(getRingtoneName(KEY_CHARGE_DONE_RINGTONE));
        }
    }

    private boolean get(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    private void put(String key, boolean on) {
        prefs.putBoolean(key, on);
        prefs.commit();
    }

    /**
     * Every switch below except sleep_no_tip is on until the user changes it.
     */
    @Override
    public boolean isHighTempPromptOn() {
        return get("high_temp_prompt", true);
    }

    @Override
    public void setHighTempPrompt(boolean on) {
        put("high_temp_prompt", on);
    }

    @Override
    public boolean isLowPowerPromptOn() {
        return get("low_power_prompt", true);
    }

    @Override
    public void setLowPowerPrompt(boolean on) {
        put("low_power_prompt", on);
    }

    @Override
    public boolean isChargingTipOn() {
        return get("charging_tip", true);
    }

    @Override
    public void setChargingTip(boolean on) {
        put("charging_tip", on);
    }

    @Override
    public boolean isChargingPopOn() {
        return get("charging_pop", true);
    }

    @Override
    public void setChargingPop(boolean on) {
        put("charging_pop", on);
    }

    @Override
    public boolean isChargingLockOn() {
        return get("charging_lock", true);
    }

    @Override
    public void setChargingLock(boolean on) {
        put("charging_lock", on);
    }

    @Override
    public boolean isPowerNewPaperOn() {
        return get("power_new_paper", true);
    }

    @Override
    public void setPowerNewPaper(boolean on) {
        put("power_new_paper", on);
    }

    @Override
    public boolean isLowPowerCleanOn() {
        return get("low_power_clean", true);
    }

    @Override
    public void setLowPowerClean(boolean on) {
        put("low_power_clean", on);
    }

    @Override
    public boolean isSleepNoTipOn() {
        // The only plain switch that starts off.
        return get("sleep_no_tip", false);
    }

    @Override
    public void setSleepNoTip(boolean on) {
        put("sleep_no_tip", on);
    }

    @Override
    public boolean isWallpaperOn() {
        return WallpaperHelper.isEnabled();
    }

    /**
     * On opens the live-wallpaper setting, whose result arrives as a WallpaperChangeEvent; off
     * only clears the stored flag.
     */
    @Override
    public void setWallpaper(boolean on) {
        if (on) {
            view.openWallpaperSetting();
        } else {
            WallpaperHelper.setEnabled(false);
        }
    }

    /**
     * User switch 0 follows the AB config, 2 is on, any other value off.
     */
    @Override
    public boolean isPowerNotifyOn() {
        int userSwitch = PowerNotificationManager.getInstance().getUserSwitch();
        // Example: with user switch 1 the result is false whatever the AB config says; with 0 it
        // is the AB value.
        if (userSwitch == 0) {
            return PowerNotificationManager.getInstance().isEnabledByAb();
        }
        return userSwitch == 2;
    }

    /**
     * The row passes the new state without flipping the switch, so the view is refreshed here.
     */
    @Override
    public void setPowerNotify(boolean on) {
        PowerNotificationManager.getInstance().setUserSwitch(on);
        if (on) {
            PowerNotificationManager.getInstance().show();
        } else {
            PowerNotificationManager.getInstance().cancel();
        }
        view.refreshAll();
    }

    @Override
    public void chooseTempMark() {
        // The current mark goes in under RESULT_KEY so the picker can start on it; the choice
        // comes back under the same key.
        Intent intent = new Intent(view.getHostContext(), TemperatureSettingActivity.class);
        intent.putExtra(TemperatureSettingActivity.RESULT_KEY, SettingTable.getTemperatureMark(view.getHostContext()));
        view.startSubActivity(intent, REQUEST_TEMP_MARK);
    }

    @Override
    public void chooseLowPowerRingtone() {
        chooseRingtone(KEY_LOW_POWER_RINGTONE, REQUEST_LOW_POWER_RINGTONE);
    }

    @Override
    public void chooseChargeDoneRingtone() {
        chooseRingtone(KEY_CHARGE_DONE_RINGTONE, REQUEST_CHARGE_DONE_RINGTONE);
    }

    @Override
    public void handleBoostShortcut() {
        // The host context builds the intent, the label and the icon.
        Context context = view.getHostContext();
        // ACTION_MAIN is set because a shortcut's intent must carry an action.
        Intent intent = new Intent(context, BoostProcedureActivity.class).setAction(Intent.ACTION_MAIN);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "boost")
                .setShortLabel(context.getString(R.string.setting_boost_shortcut_label))
                .setIcon(IconCompat.createWithResource(context, R.mipmap.ic_launcher))
                .setIntent(intent)
                .build();
        // The null callback means no notice comes back when the launcher pins the shortcut.
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }

    /**
     * As in BatteryPresenter, CENTIGRADE is Celsius and any other mark Fahrenheit.
     */
    private void showTempMark() {
        Context context = view.getHostContext();
        // The same unit also fills the high-temperature row through the string resource's format
        // argument.
        String unit = SettingTable.getTemperatureMark(context) == TemperatureSettingActivity.CENTIGRADE ? "\u00B0C" : "\u00B0F";
        view.setCurTempMarkText(unit);
        view.setHighTempContent(context.getString(R.string.setting_high_temp_content, unit));
    }

    private void chooseRingtone(String key, int requestCode) {
        // Lists notification sounds only; the current choice is preselected, and null marks
        // silence.
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, getRingtoneUri(key));
        view.startSubActivity(intent, requestCode);
    }

    /**
     * Silent (a null uri) is stored as an empty string.
     */
    private void storeRingtone(String key, Intent data) {
        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        // Kept as text so that getRingtoneUri can tell an empty value, meaning silent, from a key
        // that was never written.
        prefs.putString(key, uri == null ? "" : uri.toString());
        prefs.commit();
    }

    /**
     * Null for silent; the default notification sound until one is picked.
     */
    private Uri getRingtoneUri(String key) {
        // The null default shows that the key was never written, as before the first pick.
        String uri = prefs.getString(key, null);
        if (uri == null) {
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        // Example: "" gives null, which is silent; any other string is parsed back into the uri it
        // came from.
        return uri.isEmpty() ? null : Uri.parse(uri);
    }

    private String getRingtoneName(String key) {
        Context context = view.getHostContext();
        Uri uri = getRingtoneUri(key);
        if (uri == null) {
            // Silence gets its own label, because there is no ringtone to ask for a title.
            return context.getString(R.string.setting_ringtone_silent);
        }
        // getRingtone can return null for a uri it cannot open; the name then shows empty.
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        return ringtone == null ? "" : ringtone.getTitle(context);
    }
}
