package com.bradetro.battery.util;

import android.content.res.Resources;

/**
 * Screen size, set by the application at start, and dp conversion.
 */
public class DisplayUtil {

    public static int screenWidth;
    public static int screenHeight;

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
