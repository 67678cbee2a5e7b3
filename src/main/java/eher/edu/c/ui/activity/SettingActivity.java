package eher.edu.c.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import eher.edu.c.R;
import eher.edu.c.base.BaseActivity;
import eher.edu.c.base.MyApplication;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.utils.BaseConfig;

import org.aisen.android.support.inject.OnClick;
import org.aisen.android.support.inject.ViewInject;

/**
 * Settings, opened from the "me" tab: change the password, change the recommender, or log out.
 */
public class SettingActivity extends BaseActivity {

    @ViewInject(id = R.id.top_title)
    TextView top_title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        top_title.setText("设置");
    }

    @OnClick({R.id.top_left, R.id.layModifyPsd, R.id.layReferral, R.id.btnLogout})
    void onclick(View v) {
        switch (v.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.layModifyPsd:
                startActivity(new Intent(this, ModificationActivity.class));
                break;
            case R.id.layReferral:
                startActivity(new Intent(this, ReferralActivity.class));
                break;
            case R.id.btnLogout:
                logout();
                break;
        }
    }

    /**
     * Logs out the way MainActivity does when the saved login is refused: the login screen opens,
     * the saved user is cleared and every open screen is closed.
     */
    private void logout() {
        startActivity(new Intent(this, LoginActivity.class));
        BaseConfig.getInstance(this).clearUser();
        AppInfo.logout();
        MyApplication.getInstance().getActivityManager().popAllActivity();
    }

}
