package com.bradetro.battery.engine.residue.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;
import java.util.Map;

/**
 * A shipped database of junk paths that apps leave behind.
 */
public interface ResidueSource {

    String getDatabasePath();

    SQLiteOpenHelper createOpenHelper(Context appContext);

    /**
     * The junk paths grouped by package name.
     */
    Map<String, List<JunkItem>> parseJunkPaths(SQLiteDatabase readableDb);

    int getRawResId();

    boolean isEnabled();
}
