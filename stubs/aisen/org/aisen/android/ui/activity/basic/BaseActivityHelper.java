// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.ui.activity.basic;

import android.os.Bundle;

/**
 * Per-activity helper set with BaseActivity.setHelper: one instance is made for each BaseActivity
 * and its hooks run at the matching lifecycle points (onCreate right after the activity's
 * super.onCreate, before its content view is set).
 */
public class BaseActivityHelper {

    protected BaseActivity mActivity;

    protected void bindActivity(BaseActivity activity) {
        this.mActivity = activity;
    }

    public BaseActivity getActivity() {
        return mActivity;
    }

    protected void onCreate(Bundle savedInstanceState) {
    }

    protected void onStart() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
    }

}
