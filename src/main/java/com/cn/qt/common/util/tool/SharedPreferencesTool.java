package com.cn.qt.common.util.tool;

import android.content.Context;
import android.content.SharedPreferences;


/**
 * One preferences file. The put and remove calls collect edits that {@link #commit()} writes; the
 * getters read what has been committed.
 */
public class SharedPreferencesTool {

    private final SharedPreferences preferences;
    /**
     * Null while nothing is pending. The first put creates the editor and commit() drops it, so
     * each commit starts a new batch.
     */
    private SharedPreferences.Editor editor;

    private SharedPreferencesTool(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** A tool over the preferences file with this name (the framework shares the file itself). */
    public static SharedPreferencesTool getInstance(Context context, String file) {
        return new SharedPreferencesTool(context.getApplicationContext()
                .getSharedPreferences(file, Context.MODE_PRIVATE));
    }

    /**
     * Synchronized so two threads making the first edit share one editor; with two editors, one
     * batch of edits would be lost.
     */
    private synchronized SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    public void putInt(String key, int value) {
        editor().putInt(key, value);
    }

    public void putString(String key, String value) {
        editor().putString(key, value);
    }

    public void putBoolean(String key, boolean value) {
        editor().putBoolean(key, value);
    }

    public void remove(String key) {
        editor().remove(key);
    }

    /** Writes the collected edits; returns whether they reached storage. */
    public synchronized boolean commit() {
        if (editor == null) {
            // Nothing was collected, so nothing is written and this counts as success.
            return true;
        }
        boolean ok = editor.commit();
        // Cleared even when the write failed, so those edits are dropped rather than retried.
        editor = null;
        return ok;
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
