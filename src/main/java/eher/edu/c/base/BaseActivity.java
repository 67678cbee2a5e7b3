package eher.edu.c.base;

import android.os.Bundle;

import butterknife.ButterKnife;

import eher.edu.c.utils.StringUtil;
import eher.edu.c.widget.ShowMsgDialog;

/**
 * Base of the app's screens. A screen names its layout in getLayoutId(); onCreate then sets it,
 * binds the ButterKnife fields and methods (the generated X$$ViewBinder classes), and calls
 * initView() and initData(), in that order. A screen that returns 0 (the default) sets its own
 * content view after super.onCreate, and initView() and initData() are not called for it.
 * <p>
 * Every screen is tracked by ActivityManager from onCreate to onDestroy, so it can be closed with
 * the others.
 */
public class BaseActivity extends org.aisen.android.ui.activity.basic.BaseActivity {

    private ShowMsgDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getScreenManager().pushActivity(this);

        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
            ButterKnife.bind(this);
            initView();
            initData();
        }
    }

    /**
     * The screen's layout, or 0 when the screen sets its content view itself.
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Sets up the views, after the layout is set and bound.
     */
    public void initView() {
    }

    /**
     * Loads the screen's data, after initView.
     */
    public void initData() {
    }

    /**
     * Offered the back press before the default handling; return true when it was consumed.
     */
    public boolean onBack() {
        return false;
    }

    @Override
    public boolean onBackClick() {
        return onBack() || super.onBackClick();
    }

    /**
     * Shows a progress dialog with the message; an empty message shows nothing. The dialog is
     * made on the first call and reused, so cancelable (whether back or a touch outside closes
     * it) only counts on that first call.
     */
    public void showAlert(String message, boolean cancelable) {
        if (StringUtil.isEmpty(message) || isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ShowMsgDialog(this, cancelable);
        }
        progressDialog.show();
        progressDialog.showText(message);
    }

    /**
     * Hides the dialog of showAlert, if it is showing.
     */
    public void dismissAlert() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissAlert();
        progressDialog = null;
        ActivityManager.getScreenManager().popActivity(this);
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
