package com.bradetro.battery.activity.wallpaper;

/**
 * Posted when the live-wallpaper setting returns; isApplied tells whether the app's wallpaper is
 * the active one.
 */
public class WallpaperChangeEvent {

    public boolean isApplied;

    public WallpaperChangeEvent(boolean isApplied) {
        this.isApplied = isApplied;
    }
}
