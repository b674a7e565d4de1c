package com.lanvotra.android.Extra;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, kept in the preferences file AppSettings.PREFS_MAIN_FILE. Values set
 * are written only when commit() is called.
 */
public class OSettings {

    private final SharedPreferences settings;
    private final SharedPreferences.Editor editor;

    public OSettings(Activity mActivity) {
        settings = mActivity.getSharedPreferences(AppSettings.PREFS_MAIN_FILE, Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    public void set(String key, String value) {
        editor.putString(key, value);
    }

    /**
     * Stores the value under the key's text, so get(String.valueOf(key)) reads it back.
     */
    public void set(int key, int value) {
        set(String.valueOf(key), String.valueOf(value));
    }

    /**
     * Returns "" for a key that was never committed.
     */
    public String get(String key) {
        return settings.getString(key, "");
    }

    public void commit() {
        editor.commit();
    }
}
