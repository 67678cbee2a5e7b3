// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.common.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Heights of the system status and navigation bars, read from the framework dimensions; 0 when
 * the platform does not define them.
 */
public class SystemBarUtils {

    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    private static int getSystemDimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

}
