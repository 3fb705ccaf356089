package com.bradetro.battery.activity.wallpaper;

/**
 * Names the app's live wallpaper service.
 */
public class WallpaperSettingViewModel {

    public static final String WALLPAPER_SERVICE_NAME = "com.bradetro.battery.activity.wallpaper.BatteryWallpaperService";
}
