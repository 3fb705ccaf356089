/*
 * Wraps named SharedPreferences stores. Reads go straight to the store, while puts gather in one
 * lazily made editor per instance and reach the store only when commit() writes them and drops the
 * editor. Each getPrefs call makes a fresh instance, so puts and their commit must go through the
 * same returned object; PowerNotificationSettings keeps one in a field for this.
 */
package com.bradetro.battery.engine.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradetro.battery.activity.BlueBatteryApplication;

/**
 * The app's settings stores. getPrefs(name) gives the store of that name; puts are kept in an
 * editor until commit().
 */
public class PrefsManager {

    private static final PrefsManager instance = new PrefsManager("default_prefs");

    private final String name;
    /**
     * Null until the first put and again after each commit, so each commit writes only the puts
     * made since the one before.
     */
    private SharedPreferences.Editor editor;

    private PrefsManager(String name) {
        this.name = name;
    }

    public static PrefsManager getInstance() {
        return instance;
    }

    public PrefsManager getPrefs(String name) {
        return new PrefsManager(name);
    }

    private SharedPreferences prefs() {
        return BlueBatteryApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = prefs().edit();
        }
        return editor;
    }

    /**
     * Puts not yet committed are not seen here, because reads bypass the editor.
     */
    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putLong(String key, long value) {
        editor().putLong(key, value);
    }

    public void putInt(String key, int value) {
        editor().putInt(key, value);
    }

    public void putBoolean(String key, boolean value) {
        editor().putBoolean(key, value);
    }

    public void putString(String key, String value) {
        editor().putString(key, value);
    }

    public void commit() {
        // commit() writes synchronously on the calling thread, and its success result is ignored.
        editor().commit();
        editor = null;
    }
}
