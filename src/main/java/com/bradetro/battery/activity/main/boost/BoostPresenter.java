package com.bradetro.battery.activity.main.boost;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.bradetro.battery.engine.prefs.PrefsManager;

import java.util.List;

/**
 * Reads the memory, process and data-partition figures and hands them to the boost view.
 */
public class BoostPresenter implements BoostContract.Presenter {

    private BoostContract.View view;
    private Context context;

    public BoostPresenter(BoostContract.View view) {
        this.view = view;
    }

    @Override
    public void attach(Context context) {
        this.context = context;
    }

    /**
     * The view animates every figure it is given, so there is nothing to keep here.
     */
    @Override
    public void setAnimate(Context context, boolean animate) {
    }

    /**
     * Gives the view RAM %, process count, storage % and the level (the RAM %), and records the
     * scan time.
     */
    @Override
    public void start() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // Float division: empty figures give 0 rather than an error.
        int ramPercent = (int) ((memoryInfo.totalMem - memoryInfo.availMem) * 100f / memoryInfo.totalMem);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blocks = statFs.getBlockCount();
        int storagePercent = (int) ((blocks - statFs.getAvailableBlocks()) * 100f / blocks);

        view.updateRamUsage(ramPercent);
        view.updateProcessCount(processes == null ? 0 : processes.size());
        view.updateStorageUsage(storagePercent);
        view.updateBoostLevel(ramPercent);

        PrefsManager prefs = PrefsManager.getInstance().getPrefs("sp_tool_user");
        prefs.putLong("com.bradetro.battery.EXTRA_LAST_SCAN_TIME", System.currentTimeMillis());
        prefs.commit();
    }

    @Override
    public void detach() {
        context = null;
    }
}
