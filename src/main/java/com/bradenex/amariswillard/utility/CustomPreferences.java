package com.bradenex.amariswillard.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and session, in one SharedPreferences file. init must run first; the
 * application does it when the app starts.
 */
public class CustomPreferences {
    /**
     * Null until init runs; any get or set before that throws a NullPointerException.
     */
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String getPreferences(String key, String defValue) {
        return sPreferences.getString(key, defValue);
    }

    public static boolean getPreferences(String key, boolean defValue) {
        return sPreferences.getBoolean(key, defValue);
    }

    public static void setPreferences(String key, String value) {
        // apply writes to disk in the background. The new value is readable at once.
        sPreferences.edit().putString(key, value).apply();
    }

    public static void setPreferences(String key, boolean value) {
        sPreferences.edit().putBoolean(key, value).apply();
    }
}
