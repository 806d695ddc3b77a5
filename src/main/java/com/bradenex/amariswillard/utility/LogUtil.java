/*
 * Writes error logs through Android's Log only while DEBUG is true.
 */
package com.bradenex.amariswillard.utility;

import android.util.Log;

public class LogUtil {
    public static boolean DEBUG = false;

    public static void e(String tag, String message) {
        if (DEBUG)
            Log.e(tag, message);
    }
}
