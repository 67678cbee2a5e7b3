// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Small UI helpers.
 */
public class ViewUtils {

    /** Shows a short toast; an empty or null message shows nothing. */
    public static void showMessage(Context context, String msg) {
        if (context == null || msg == null || msg.length() == 0)
            return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

}
