/*
 * A singleton around one private SharedPreferences file. Until init is called, reads return "" and
 * writes are silently dropped.
 */
package com.yd.config.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences.
 */
public class SPUtil {

    private static final SPUtil sInstance = new SPUtil();
    private SharedPreferences preferences;

    public static SPUtil getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // Must run before the first read or write; calling it again replaces the preferences
        // handle.
        preferences = context.getSharedPreferences("yd_sdk", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences == null ? "" : preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        if (preferences != null) {
            // apply writes to disk in the background; a getString right after it already sees the
            // new value.
            preferences.edit().putString(key, value).apply();
        }
    }
}
