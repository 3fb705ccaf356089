/*
 * Connects the WeChat clean screen to the shared WXScanEngine and WXJunkManager singletons.
 * startScan tells the view first, then runs the engine's walk on AsyncTask's thread pool, passing
 * each file to the main thread through publishProgress and firing the group callbacks in order
 * once the walk returns. clean deletes the chosen groups and the ticked detail files on the pool,
 * clears the ticks, then reports sizes. The getters read the engine's current totals: the last
 * scan minus what was deleted since.
 */
package com.bradetro.battery.activity.wxclean;

import android.os.AsyncTask;

import com.bradetro.battery.engine.clean.wechat.WXScanEngine;

/**
 * Runs WXScanEngine's walk and the clean off the main thread and reports to the screen.
 */
public class WXCleanPresenter implements WXCleanContract.Presenter {

    private final WXCleanContract.View view;
    private final WXScanEngine engine = WXScanEngine.getInstance();

    public WXCleanPresenter(WXCleanContract.View view) {
        this.view = view;
    }

    /**
     * Drops ticks left from an earlier visit, which name files of an earlier scan.
     */
    @Override
    public void init() {
        WXJunkManager.getInstance().reset();
    }

    @Override
    public void startScan() {
        view.onScanStarted();
        new ScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void stopScan() {
        engine.stop();
    }

    @Override
    public void clean(boolean junk, boolean cache) {
        new CleanTask(junk, cache).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public long getJunkSize() {
        return engine.getJunkSize();
    }

    @Override
    public long getCacheSize() {
        return engine.getCacheSize();
    }

    @Override
    public long getTotalSize() {
        return engine.getJunkSize() + engine.getCacheSize();
    }

    @Override
    public long getVideoSize() {
        return engine.getSize(WXScanEngine.TYPE_VIDEO);
    }

    @Override
    public long getPictureSize() {
        return engine.getSize(WXScanEngine.TYPE_PICTURE);
    }

    @Override
    public long getReceiveFileSize() {
        return engine.getSize(WXScanEngine.TYPE_FILE);
    }

    @Override
    public long getAudioSize() {
        return engine.getSize(WXScanEngine.TYPE_AUDIO);
    }

    private class ScanTask extends AsyncTask<Void, Object, Void> implements WXScanEngine.ScanListener {

        @Override
        protected Void doInBackground(Void... params) {
            // scan blocks until the walk ends or stopScan sets the engine's stop flag;
            // onPostExecute runs either way, so a stopped scan still reports every group finished,
            // with partial totals.
            engine.scan(this);
            return null;
        }

        @Override
        public void onScanningFile(String path, long size) {
            // Runs on the worker thread; publishProgress carries path and running total to
            // onProgressUpdate on the main thread, boxing size to the Long that the cast there
            // expects.
            publishProgress(path, size);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            view.onScanningFile((String) values[0], (Long) values[1]);
        }

        @Override
        protected void onPostExecute(Void result) {
            view.onJunkScanFinished();
            view.onCacheScanFinished();
            view.onVideoAndPictureScanFinished();
            view.onReceiveFileScanFinished();
            view.onAudioScanFinished();
            view.onScanFinished();
        }
    }

    private class CleanTask extends AsyncTask<Void, Void, Void> {
        private final boolean junk;
        private final boolean cache;

        CleanTask(boolean junk, boolean cache) {
            this.junk = junk;
            this.cache = cache;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (junk) {
                engine.delete(WXScanEngine.TYPE_JUNK, engine.getFiles(WXScanEngine.TYPE_JUNK));
            }
            if (cache) {
                engine.delete(WXScanEngine.TYPE_CACHE, engine.getFiles(WXScanEngine.TYPE_CACHE));
            }
            WXJunkManager manager = WXJunkManager.getInstance();
            // Types 2 to 5 are video, picture, file and audio; the engine drops each deleted file
            // from its group and subtracts its bytes from that group's total.
            for (int type = WXScanEngine.TYPE_VIDEO; type <= WXScanEngine.TYPE_AUDIO; type++) {
                engine.delete(type, manager.getSelectedFiles(type));
            }
            // Clears every tick, including those whose delete failed, so the next visit starts
            // with nothing ticked.
            manager.reset();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Both read the engine after the deletes, so junk and cache give the bytes left
            // undeleted, 0 when every file went.
            view.onCleanFinished(engine.getCacheSize());
            view.onSizeChanged(engine.getJunkSize(), engine.getCacheSize());
        }
    }
}
