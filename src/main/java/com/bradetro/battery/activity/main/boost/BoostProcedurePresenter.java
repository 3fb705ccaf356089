package com.bradetro.battery.activity.main.boost;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.whitelist.WhiteListManager;
import com.bradetro.battery.entity.model.WhiteListApp;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Starts the boost when created: stops the background processes of the running apps other than
 * this app and the white-listed ones, then shows the result.
 */
public class BoostProcedurePresenter implements BoostProcedureContract.Presenter {

    private BoostProcedureContract.View view;
    private final BoostTask task = new BoostTask();

    public BoostProcedurePresenter(BoostProcedureContract.View view) {
        this.view = view;
        view.setPresenter(this);
        task.execute();
    }

    @Override
    public void release() {
        view = null;
        task.cancel(true);
    }

    /**
     * Gives true when at least one app was stopped.
     */
    private class BoostTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            Context context = BlueBatteryApplication.getContext();
            Set<String> skipped = new HashSet<>();
            skipped.add(context.getPackageName());
            for (WhiteListApp app : WhiteListManager.getInstance().getWhiteList()) {
                skipped.add(app.getAppPkgName());
            }
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Null when nothing runs.
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            int stopped = 0;
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    for (String pkg : process.pkgList) {
                        // A package is stopped once, and never when it is skipped.
                        if (skipped.add(pkg)) {
                            am.killBackgroundProcesses(pkg);
                            stopped++;
                        }
                    }
                }
            }
            return stopped > 0;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (view != null) {
                view.showBoostResult(success);
            }
        }
    }
}
