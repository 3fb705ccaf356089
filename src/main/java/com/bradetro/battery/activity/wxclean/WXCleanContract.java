package com.bradetro.battery.activity.wxclean;

import com.bradetro.battery.activity.BasePresenter;
import com.bradetro.battery.permissions.PermissionHelper;

/**
 * Contract between the WeChat clean screen and its presenter.
 */
public interface WXCleanContract {

    /**
     * The screen. The presenter calls these on the main thread, the scan ones in the order
     * listed.
     */
    interface View extends PermissionHelper.RationaleCallback {
        void onResult(Object result);

        void onScanStarted();

        void onScanningFile(String path, long junkSize);

        void onJunkScanFinished();

        void onCacheScanFinished();

        void onVideoAndPictureScanFinished();

        void onReceiveFileScanFinished();

        void onAudioScanFinished();

        void onScanFinished();

        void onCleanFinished(long cacheSize);

        void onDataChanged();

        void onSizeChanged(long junkSize, long cacheSize);
    }

    interface Presenter extends BasePresenter {
        void init();

        void startScan();

        void stopScan();

        /**
         * Deletes the junk and cache groups when asked, and the files ticked on the detail
         * screens.
         */
        void clean(boolean junk, boolean cache);

        long getJunkSize();

        long getCacheSize();

        /**
         * Junk and cache together: what the clean button frees when both are ticked.
         */
        long getTotalSize();

        long getVideoSize();

        long getPictureSize();

        long getReceiveFileSize();

        long getAudioSize();
    }
}
