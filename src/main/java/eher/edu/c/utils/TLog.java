package eher.edu.c.utils;

import android.util.Log;

import org.aisen.android.common.utils.Logger;

/**
 * Debug log under the tag "TLog". It prints only while Logger.DEBUG is on, so the switch in
 * MyApplication silences it too.
 */
public class TLog {

    private static final String TAG = "TLog";

    public static void log(String msg) {
        if (Logger.DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
