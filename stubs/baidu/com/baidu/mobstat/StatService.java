// Stand-in for Baidu Mobile Statistics (mobstat), written from this app's callers; it records
// nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
