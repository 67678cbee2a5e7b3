// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.ui.activity.basic;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.aisen.android.support.inject.InjectUtility;
import org.aisen.android.ui.fragment.ABaseFragment;

/**
 * Base activity. Setting the content view binds the activity's @ViewInject fields and @OnClick
 * methods. The helper class given to setHelper is instantiated for each activity and follows its
 * lifecycle. Back first goes to onBackClick of the shown ABaseFragments.
 */
public class BaseActivity extends AppCompatActivity {

    private static Class<? extends BaseActivityHelper> helperClass;

    private BaseActivityHelper activityHelper;

    public static void setHelper(Class<? extends BaseActivityHelper> clazz) {
        helperClass = clazz;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (helperClass != null) {
            try {
                activityHelper = helperClass.newInstance();
                activityHelper.bindActivity(this);
            } catch (Exception e) {
                throw new RuntimeException("Cannot create activity helper " + helperClass, e);
            }
        }
        super.onCreate(savedInstanceState);
        if (activityHelper != null)
            activityHelper.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        InjectUtility.initInjectedView(this, this, getWindow().getDecorView());
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        InjectUtility.initInjectedView(this, this, getWindow().getDecorView());
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        InjectUtility.initInjectedView(this, this, getWindow().getDecorView());
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (activityHelper != null)
            activityHelper.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (activityHelper != null)
            activityHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (activityHelper != null)
            activityHelper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (activityHelper != null)
            activityHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityHelper != null)
            activityHelper.onDestroy();
    }

    /**
     * Offers the back press to the added, visible ABaseFragments; true when one consumed it.
     */
    public boolean onBackClick() {
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment instanceof ABaseFragment && fragment.isAdded() && fragment.isVisible()
                    && ((ABaseFragment) fragment).onBackClick())
                return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (onBackClick())
            return;
        super.onBackPressed();
    }

    public void showMessage(CharSequence message) {
        if (!TextUtils.isEmpty(message))
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(int resId) {
        showMessage(getString(resId));
    }

}
