package com.bradetro.battery.activity.wallpaper;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.bradetro.battery.activity.AppBaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Opens the system's live-wallpaper chooser on the app's wallpaper. On return the stored flag is
 * set when the app's wallpaper is active, and a WallpaperChangeEvent tells the settings screen.
 */
public class WallpaperSettingActivity extends AppBaseActivity {

    private static final String KEY_ENABLE = "key_enable";
    private static final int REQUEST_SET_WALLPAPER = 1;

    /**
     * @param enable the flag stored once the app's wallpaper is applied
     */
    public static void start(Activity activity, boolean enable) {
        Intent intent = new Intent(activity, WallpaperSettingActivity.class);
        intent.putExtra(KEY_ENABLE, enable);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the chooser is already open and its result is still to come.
        if (savedInstanceState == null) {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(this, WallpaperSettingViewModel.WALLPAPER_SERVICE_NAME));
            startActivityForResult(intent, REQUEST_SET_WALLPAPER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WallpaperInfo info = WallpaperManager.getInstance(this).getWallpaperInfo();
        boolean applied = info != null && WallpaperSettingViewModel.WALLPAPER_SERVICE_NAME.equals(info.getServiceName());
        if (applied) {
            WallpaperHelper.setEnabled(getIntent().getBooleanExtra(KEY_ENABLE, true));
        }
        EventBus.getDefault().post(new WallpaperChangeEvent(applied));
        finish();
    }
}
