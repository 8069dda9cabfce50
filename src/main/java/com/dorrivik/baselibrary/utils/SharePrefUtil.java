/*
 * Keeps string values in the app's private preference file "config". Saves and removals use
 * apply(), which updates memory at once and writes the file in the background.
 */
package com.dorrivik.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String preferences of the app, all in one file.
 */
public class SharePrefUtil {

    private static final String NAME = "config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /**
     * Removes the one key.
     */
    public static void clear(Context context, String key) {
        // Other keys in the file stay; removing an absent key changes nothing.
        prefs(context).edit().remove(key).apply();
    }
}
