/*
 * Describes the residue database: its on-device path, how to open it, the raw resource id it comes
 * with, and how to read its junk_path_list table. Rows are turned into JunkItem objects and
 * grouped by package name. Each text column passes through WxCleanUtil decoding first, with path
 * columns using decodePath.
 */
package com.bradetro.battery.engine.residue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.bradetro.battery.activity.wxclean.WxCleanUtil;
import com.bradetro.battery.engine.residue.common.JunkItem;
import com.bradetro.battery.engine.residue.common.ResidueSource;
import com.feiyu.speed.cleaner.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResidueDataSource implements ResidueSource{
    private static final String externalStorageRoot =
            Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * This must stay in step with the "residue.db" name given to the helper in createOpenHelper.
     */
    private static final String databasePath =
            Environment.getDataDirectory().getAbsolutePath() +
                    "/data/com.feiyu.speed.cleaner/databases/residue.db";

    @Override
    public String getDatabasePath() {
        return databasePath;
    }

    @Override
    public SQLiteOpenHelper createOpenHelper(Context appContext) {
        return new ResidueDbHelper(appContext, "residue.db", null, 1);
    }

    @Override
    public Map<String, List<JunkItem>> parseJunkPaths(SQLiteDatabase readableDb) {
            // The map is keyed by the decoded package name. Each row is appended to its package's
            // list in cursor order, and identical rows yield identical items.
            Map<String, List<JunkItem>> map = new HashMap<>();
            Cursor cursor = null;
            try {
                cursor = readableDb.query("junk_path_list", null, null, new String[0], null, null,
                        null);
                // Checks for a null cursor so that a null query result gives an empty map.
                while (cursor != null && cursor.moveToNext()) {
                        String appName = WxCleanUtil.decode(cursor.getString(cursor.getColumnIndex("app_name")));
                        String pkgName = WxCleanUtil.decode(cursor.getString(cursor.getColumnIndex("pkg_name")));
                        String junkName = WxCleanUtil.decode(cursor.getString(cursor.getColumnIndex("junk_name")));
                        String filePath = WxCleanUtil.decodePath(cursor.getString(cursor.getColumnIndex("file_path")));
                        String rootPath = WxCleanUtil.decodePath(cursor.getString(cursor.getColumnIndex("root_path")));
                        List<JunkItem> list = map.get(pkgName);
                        if (list == null) {
                            list = new ArrayList<>();
                            map.put(pkgName, list);
                        }
                        list.add(new JunkItem(appName, pkgName, junkName, filePath, rootPath));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so the cursor is released on both the normal and the exception
                // path.
                if (cursor != null) {
                    cursor.close();
                }
            }
        return map;
    }

    @Override
    public int getRawResId() {
        return R.raw.residue;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
