// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.common.utils;

import android.content.Context;

/**
 * Unit conversion helpers.
 */
public class Utils {

    /** Converts density-independent pixels to whole pixels, rounding to nearest. */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

}
