package com.bradetro.battery.entity.model;

import com.orm.SugarRecord;

/**
 * A white-listed app, a row of the Sugar table WHITE_LIST_APP.
 */
public class WhiteListApp extends SugarRecord {

    private String mAppName;
    private String mAppPkgName;

    /**
     * Sugar builds rows read from the table with this constructor.
     */
    public WhiteListApp() {
    }

    public WhiteListApp(String appName, String appPkgName) {
        this.mAppName = appName;
        this.mAppPkgName = appPkgName;
    }

    public String getAppPkgName() {
        return mAppPkgName;
    }
}
