/*
 * Declares the boost procedure screen's view, which takes the boost result and a loaded banner ad,
 * and a presenter whose release drops the view so a late result never reaches it.
 */
package com.bradetro.battery.activity.main.boost;

import com.bradetro.battery.activity.BasePresenter;
import com.cs.bd.ad.bean.AdModuleInfoBean;

/**
 * 加速过程界面的 MVP 约定。
 */
public interface BoostProcedureContract {

    interface View {
        void showBoostResult(boolean success);

        void setPresenter(Presenter presenter);

        void onBannerAdLoaded(AdModuleInfoBean adModuleInfoBean);
    }

    interface Presenter extends BasePresenter {
        void release();
    }
}
