/*
 * Declares the boost tab's view, which takes whole-number figures, and a presenter used in the
 * order attach, start, detach, because start reads through the context that attach stores.
 */
package com.bradetro.battery.activity.main.boost;

import android.content.Context;

import com.bradetro.battery.activity.BasePresenter;

/**
 * 加速界面的 MVP 约定。
 */
public interface BoostContract {

    interface View {
        void updateRamUsage(int percent);

        void updateProcessCount(int count);

        void updateStorageUsage(int percent);

        void updateBoostLevel(int level);
    }

    interface Presenter extends BasePresenter {
        void attach(Context context);

        void setAnimate(Context context, boolean animate);

        void start();

        void detach();
    }
}
