package com.bradetro.battery.util;

import android.widget.TextView;

import java.util.Locale;

/**
 * Shows a byte count as a number and a unit in two text views.
 */
public class SizeTextUtil {

    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    /**
     * For example 1536 shows "1.5" and "KB"; bytes below 1024 show as a whole number of B.
     */
    public static void showSize(long bytes, TextView valueView, TextView unitView) {
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        valueView.setText(unit == 0 ? String.valueOf(bytes) : String.format(Locale.US, "%.1f", value));
        unitView.setText(UNITS[unit]);
    }
}
