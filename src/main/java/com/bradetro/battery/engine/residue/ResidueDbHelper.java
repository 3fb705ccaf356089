/*
 * Makes sure the residue database file exists before SQLiteOpenHelper opens it. Opening happens
 * only on a later getReadableDatabase or getWritableDatabase call, so the copy in the constructor
 * runs first. The copy streams the raw resource through an 8 KB buffer to the path the context
 * gives for the name.
 */
package com.bradetro.battery.engine.residue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.feiyu.speed.cleaner.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the residue database, copying the shipped res/raw/residue into the databases folder
 * first when it is not there yet. The shipped file already holds its table.
 */
public class ResidueDbHelper extends SQLiteOpenHelper {

    public ResidueDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        File dbFile = context.getDatabasePath(name);
        // Existence is the only test, so a file already present is never replaced, even when the
        // version passed in changes.
        if (!dbFile.exists()) {
            copyShippedDatabase(context, dbFile);
        }
    }

    private static void copyShippedDatabase(Context context, File dbFile) {
        dbFile.getParentFile().mkdirs();
        try (InputStream in = context.getResources().openRawResource(R.raw.residue);
             OutputStream out = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // An IOException is only printed, and construction still finishes.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
