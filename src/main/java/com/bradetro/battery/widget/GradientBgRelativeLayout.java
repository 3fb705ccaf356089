/*
 * Paints its background from two colours the caller gives; until setGradientColors runs, the
 * layout keeps whatever background its attributes set.
 */
package com.bradetro.battery.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose background is a top-to-bottom gradient of two colours.
 */
public class GradientBgRelativeLayout extends RelativeLayout {

    public GradientBgRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call builds a new GradientDrawable, replacing any earlier background.
     */
    public void setGradientColors(int topColor, int bottomColor) {
        setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{topColor, bottomColor}));
    }
}
