package com.bradetro.battery.engine.residue.common;

/**
 * One row of the residue database: a junk path left by an app.
 */
public class JunkItem {

    public final String appName;
    public final String pkgName;
    public final String junkName;
    public final String filePath;
    public final String rootPath;

    public JunkItem(String appName, String pkgName, String junkName, String filePath, String rootPath) {
        this.appName = appName;
        this.pkgName = pkgName;
        this.junkName = junkName;
        this.filePath = filePath;
        this.rootPath = rootPath;
    }
}
