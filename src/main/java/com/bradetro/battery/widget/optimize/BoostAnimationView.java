/*
 * Adds only the inflation constructor, so children are laid out as by a plain RelativeLayout.
 */
package com.bradetro.battery.widget.optimize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Holds the boost screen's animated views.
 */
public class BoostAnimationView extends RelativeLayout {

    public BoostAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
