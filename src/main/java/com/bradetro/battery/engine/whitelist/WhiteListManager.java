/*
 * Keeps a persistent list of whitelisted package names using WhiteListApp's record methods. The
 * first read of an empty table seeds it from the default_core_list string array, and adds skip
 * package names already stored. One shared instance comes from a holder class.
 */
package com.bradetro.battery.engine.whitelist;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.entity.model.WhiteListApp;
import com.bradetro.battery.util.Logger;
import com.feiyu.speed.cleaner.R;

import java.util.List;

public class WhiteListManager {
    private WhiteListManager(){
    }

    public static WhiteListManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * When the table is empty, this seeds it and reads again. If the default array is empty too,
     * the second read also returns an empty list.
     */
    public List<WhiteListApp> getWhiteList() {
        Logger.debug("BlueBattery", "getWhiteList");
        List<WhiteListApp> whiteList = WhiteListApp.listAll(WhiteListApp.class);
        if (whiteList.isEmpty()) {
            initWhiteList();
            return WhiteListApp.listAll(WhiteListApp.class);
        } else {
            return whiteList;
        }
    }

    /**
     * Saves only when no row has the same package name, so adding the same package twice stores it
     * once.
     */
    public void addToWhiteList(final WhiteListApp whiteApp) {
        checkAppNotNull(whiteApp, "<addWhiteList> WhiteListApp can not be null ");
        List<WhiteListApp> listApps = WhiteListApp.find(WhiteListApp.class,
                "M_APP_PKG_NAME = ?", whiteApp.getAppPkgName());
        if (listApps.isEmpty()) {
            whiteApp.save();
        }
    }

    public void removeFromWhiteList(final WhiteListApp whiteApp) {
        checkAppNotNull(whiteApp, "<removeFromWhiteList> WhiteListApp can not be null ");
        // Deletes every row whose package name matches, not just one record.
        WhiteListApp.deleteAll(WhiteListApp.class, "M_APP_PKG_NAME = ?",whiteApp.getAppPkgName());
    }

    public void initWhiteList() {
        Logger.debug("BlueBattery", "initWhiteListTable");
        List<WhiteListApp> whiteAppList = WhiteListApp.listAll(WhiteListApp.class);
        // Seeds only an empty table, so calling this again after the first seeding adds nothing.
        if (whiteAppList.isEmpty()) {
            String[] defaultApps = BlueBatteryApplication.getInstance().getResources()
                    .getStringArray(R.array.default_core_list);
            for (String pkg : defaultApps) {
                whiteAppList.add(new WhiteListApp(null, pkg));
            }
            //事务来保存数据库
            WhiteListApp.saveInTx(whiteAppList);
        }
    }

    /**
     * Only logs the message, with an empty tag, when whiteApp is null; it does not stop the
     * caller.
     */
    private void checkAppNotNull(final WhiteListApp whiteApp, final String msg) {
        if (whiteApp == null) {
            Logger.error("", msg);
        }
    }

    /**
     *   懒加载
     */
    private static class InstanceHolder{
        private static final WhiteListManager INSTANCE= new WhiteListManager();
    }
}
