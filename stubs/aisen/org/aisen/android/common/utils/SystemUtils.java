// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.common.utils;

import android.content.Context;

/**
 * Device information helpers.
 */
public class SystemUtils {

    /** Current screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

}
