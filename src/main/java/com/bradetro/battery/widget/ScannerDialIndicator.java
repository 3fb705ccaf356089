/*
 * A plain View with only the inflation constructor, adding no drawing or state.
 */
package com.bradetro.battery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The boost tab's dial.
 */
public class ScannerDialIndicator extends View {

    public ScannerDialIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
