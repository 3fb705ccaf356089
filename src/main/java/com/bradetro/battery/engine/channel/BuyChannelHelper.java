package com.bradetro.battery.engine.channel;

import android.content.Context;

import com.bradetro.battery.activity.BlueBatteryApplication;

/**
 * Where the app came from: the package that installed it.
 */
public class BuyChannelHelper {

    /**
     * The installer's package name as channel ("" when unknown), user type 1 when it is known,
     * else 2.
     */
    public static com.cs.bd.buychannel.a.c.a getChannelInfo() {
        Context context = BlueBatteryApplication.getContext();
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return new com.cs.bd.buychannel.a.c.a(installer == null ? "" : installer, installer == null ? 2 : 1);
    }
}
