package eher.edu.c.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import eher.edu.c.base.ActivityManager;

/**
 * Back must be pressed twice within EXIT_WINDOW_MS to leave the app. The first press only shows
 * a hint.
 */
public class DoubleClickExitHelper {

    private static final long EXIT_WINDOW_MS = 2000;

    private final Activity mActivity;
    private final Handler mHandler;
    private boolean isOnKeyBacking;
    private Toast mBackToast;

    private final Runnable onBackTimeRunnable = new Runnable() {
        @Override
        public void run() {
            isOnKeyBacking = false;
            if (mBackToast != null) {
                mBackToast.cancel();
            }
        }
    };

    public DoubleClickExitHelper(Activity activity) {
        mActivity = activity;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Handles the back key and returns true for it; any other key returns false. A second back
     * press inside the window finishes every tracked activity and this one.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (isOnKeyBacking) {
            mHandler.removeCallbacks(onBackTimeRunnable);
            if (mBackToast != null) {
                mBackToast.cancel();
            }
            isOnKeyBacking = false;
            ActivityManager.getScreenManager().popAllActivity();
            mActivity.finish();
        } else {
            isOnKeyBacking = true;
            if (mBackToast == null) {
                mBackToast = Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT);
            }
            mBackToast.show();
            mHandler.postDelayed(onBackTimeRunnable, EXIT_WINDOW_MS);
        }
        return true;
    }
}
