package com.bradetro.battery.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.provider.Settings;

import com.bradetro.battery.activity.BlueBatteryApplication;

/**
 * Facts about this app and installed packages, read from the PackageManager.
 */
public class AppInfoUtil {

    /**
     * The app's target SDK, which decides whether storage permissions are asked at run time.
     */
    public static int getAppType() {
        return BlueBatteryApplication.getInstance().getApplicationInfo().targetSdkVersion;
    }

    public static int getClientVersion(Context context) {
        return getVersionCode(context);
    }

    /**
     * The device's Android id, which identifies this client.
     */
    public static String getClientId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The package's icon, or the system's default icon when the package is not installed.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return packageManager.getDefaultActivityIcon();
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
