package com.bradetro.battery.widget.newAd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cs.bd.ad.bean.AdModuleInfoBean;

/**
 * Stand-in for the ad service's ad view, which is not rebuilt: an empty frame that never shows an
 * ad.
 */
public class NewAdBaseView extends FrameLayout {

    public NewAdBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isShowing() {
        return false;
    }

    public void setAdData(AdModuleInfoBean adInfo, int adId) {
    }

    public void show() {
    }
}
