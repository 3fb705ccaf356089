/*
 * Declares the display settings screen's two sides: the presenter keeps each switch as an is/set
 * pair, and the view redraws every row through refreshAll. The presenter starts pickers through
 * the view's startSubActivity with a request code, and their results return through the
 * presenter's onActivityResult, which updates the matching label.
 */
package com.bradetro.battery.activity.setting;

import android.content.Context;
import android.content.Intent;

import com.bradetro.battery.activity.BasePresenter;

/**
 * The display settings screen's view and presenter.
 */
public interface DisplaySettingContract {

    interface DisplaySettingView {
        void setPresenter(Presenter presenter);

        Context getHostContext();

        void refreshAll();

        /**
         * The request code must come back unchanged to Presenter.onActivityResult, which uses it
         * to pick the setting.
         */
        void startSubActivity(Intent intent, int requestCode);

        void setChargeDoneRingtoneName(String ringtoneName);

        void setLowPowerRingtoneName(String ringtoneName);

        void setHighTempContent(String content);

        void setCurTempMarkText(String text);

        /**
         * Used when the wallpaper switch is turned on; the presenter stores no flag at that point.
         */
        void openWallpaperSetting();
    }

    interface Presenter extends BasePresenter {
        void start();

        void destroy();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        boolean isHighTempPromptOn();

        void setHighTempPrompt(boolean on);

        boolean isLowPowerPromptOn();

        void setLowPowerPrompt(boolean on);

        boolean isChargingTipOn();

        void setChargingTip(boolean on);

        boolean isChargingPopOn();

        void setChargingPop(boolean on);

        boolean isChargingLockOn();

        void setChargingLock(boolean on);

        boolean isPowerNewPaperOn();

        void setPowerNewPaper(boolean on);

        boolean isLowPowerCleanOn();

        void setLowPowerClean(boolean on);

        boolean isSleepNoTipOn();

        void setSleepNoTip(boolean on);

        boolean isWallpaperOn();

        void setWallpaper(boolean on);

        boolean isPowerNotifyOn();

        void setPowerNotify(boolean on);

        void chooseTempMark();

        void chooseLowPowerRingtone();

        void chooseChargeDoneRingtone();

        void handleBoostShortcut();
    }
}
