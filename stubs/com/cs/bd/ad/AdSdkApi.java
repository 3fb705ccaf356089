package com.cs.bd.ad;

import android.content.Context;

/**
 * A stand-in for the ad SDK's entry point: only the install-age count the A/B request sends.
 */
public class AdSdkApi {

    /**
     * Whole days since installTime (milliseconds).
     */
    public static int calculateCDays(Context context, long installTime) {
        return (int) ((System.currentTimeMillis() - installTime) / 86400000L);
    }
}
