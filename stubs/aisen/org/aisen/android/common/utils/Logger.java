// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.common.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. Messages with arguments are formatted with String.format.
 * When DEBUG is false, v, d and i are dropped; w and e are always written.
 */
public class Logger {

    public static boolean DEBUG = true;

    private static final String DEFAULT_TAG = "Logger";

    public static void v(String msg) {
        v(DEFAULT_TAG, msg);
    }

    public static void v(String tag, String format, Object... args) {
        if (DEBUG)
            Log.v(tag, format(format, args));
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String format, Object... args) {
        if (DEBUG)
            Log.d(tag, format(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        if (DEBUG)
            Log.i(tag, format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    private static String format(String format, Object... args) {
        if (format == null)
            return "null";
        if (args == null || args.length == 0)
            return format;
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }

}
