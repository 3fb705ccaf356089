package com.cs.bd.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the ad SDK's toast helper: shows the text as a short toast.
 */
public class ToastUtils {

    public static void makeEventToast(Context context, String text, boolean longDuration) {
        Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
