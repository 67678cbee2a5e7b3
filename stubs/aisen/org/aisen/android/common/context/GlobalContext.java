// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.common.context;

import android.app.Application;

/**
 * Application base class that remembers the running instance so code without a Context
 * (toasts, databases) can reach it through getInstance().
 */
public class GlobalContext extends Application {

    private static GlobalContext sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    /** The application created last, or null before any GlobalContext's onCreate ran. */
    public static GlobalContext getInstance() {
        return sInstance;
    }

}
