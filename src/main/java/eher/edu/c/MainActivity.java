/*
 * Hosts the main screen's bottom tab bar and swaps fragments into the content area as tabs are
 * chosen. Taps arrive at onclick, which stores the chosen index under the "selected" preference
 * and calls switchContent. switchContent resets the footer styling, highlights one tab and asks
 * changeFrament to add or show that tab's fragment while hiding the previous one. onResume rereads
 * the stored index so the same tab comes back, and onDestroy writes 0 back. When login info
 * already exists, initView starts LoginInfoTask, which logs in again from stored credentials and
 * sends the user to LoginActivity on failures other than network errors.
 */
package eher.edu.c;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import eher.edu.c.base.BaseActivity;
import eher.edu.c.base.Consts;
import eher.edu.c.base.MyApplication;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.bean.LoginInfo;
import eher.edu.c.support.eventbus.FinadReshEvent;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.ui.activity.LoginActivity;
import eher.edu.c.ui.activity.StartScanActivity;
import eher.edu.c.ui.fragment.FindFragment;
import eher.edu.c.ui.fragment.IsMeFragment;
import eher.edu.c.ui.main.MainProductTabsFragment;
import eher.edu.c.utils.BaseConfig;
import eher.edu.c.utils.DoubleClickExitHelper;

import java.util.List;

import org.aisen.android.component.eventbus.NotificationCenter;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;

/**
 * 文件描述：首页
 */

public class MainActivity extends BaseActivity {

    @Bind(R.id.job_line)
    LinearLayout job_line;

    /**
     * Index order matters: switchContent and initFoot address entries 0, 2 and 3 by position, and
     * entry 1 is the job button, which opens a scan screen instead of a tab.
     */
    @Bind({R.id.image_home,
            R.id.image_job,
            R.id.image_find,
            R.id.image_my,})
    List<ImageButton> mTabs;
    @Bind({R.id.text_home, R.id.job_text, R.id.text_find, R.id.text_my,})
    List<TextView> mText;
    FragmentManager mFragmentMan;

    /**
     * Index of the current tab, 0, 2 or 3 as set by onclick; onResume overwrites it from the
     * stored preference.
     */
    int selected = 0;
    /**
     * Tag of the fragment shown last, so changeFrament knows which one to hide; null until the
     * first switch.
     */
    private String lastFragmentTag = null;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // Only when login info is already held is the login repeated in the background.
        if (AppInfo.getInfo() != null) {
            new LoginInfoTask().execute();
        }
        mFragmentMan = getFragmentManager();
        // Must be set here because onKeyDown forwards every back key to it.
        mDoubleClickExit = new DoubleClickExitHelper(this);

    }

    @Override
    public void initData() {
        super.initData();
        //判断是否是机构用户 如果不是放空
        if (TextUtils.isEmpty(AppInfo.getOrganizationId())) {
            job_line.setVisibility(View.GONE);
        }
    }


    /**
     * Example: select 2 clears the highlight on tabs 0, 2 and 3, marks tab 2 selected with the
     * accent colour, shows the fragment tagged dFragment and publishes a FinadReshEvent. Any value
     * other than 0, 2 or 3 leaves every tab unhighlighted and the content as it was.
     */
    void switchContent(int select) {
        initFoot();
        if (select == 0) {
            mTabs.get(0).setSelected(true);
            mText.get(0).setTextColor(Color.parseColor("#0be4ec"));
            changeFrament("pFragment", 0);

        } else if (select == 2) {
            mTabs.get(2).setSelected(true);
            mText.get(2).setTextColor(Color.parseColor("#0be4ec"));
            changeFrament("dFragment", 2);
            // Published on every switch to this tab, including the one from onResume, so it fires
            // each time the tab is shown.
            NotificationCenter.defaultCenter().publish(new FinadReshEvent());

        } else if (select == 3) {
            mTabs.get(3).setSelected(true);
            mText.get(3).setTextColor(Color.parseColor("#0be4ec"));
            changeFrament("fFragment", 3);
        }


    }


    /**
     * Fragments are kept and toggled with show and hide rather than replaced, so each tab keeps
     * its state. The tag identifies the fragment, and index picks which class to create the first
     * time.
     */
    private void changeFrament(String tag, int index) {
        if (mFragmentMan != null) {
            FragmentTransaction transaction = mFragmentMan.beginTransaction();
            //看要显示的這個Fragment是不是已經存在fragment堆疊中了
            Fragment mCurrentFragment = mFragmentMan.findFragmentByTag(tag);
            //把上次顯示的fragment找出來，等等要拿來hide掉
            Fragment mLastFragment = null;
            // When the same tag is requested again nothing is hidden, so re-showing the current
            // tab on resume leaves it visible.
            if (!TextUtils.isEmpty(lastFragmentTag) && !lastFragmentTag.equals(tag))
                mLastFragment = mFragmentMan.findFragmentByTag(lastFragmentTag);
            if (mCurrentFragment == null) {
                switch (index) {
                    case 0:
                        mCurrentFragment = MainProductTabsFragment.newInstance();
                        break;
                    case 2:
                        mCurrentFragment = FindFragment.newInstance();
                        break;
                    case 3:
                        mCurrentFragment = IsMeFragment.newInstance();
                        break;
                }
                // Adding with the tag lets findFragmentByTag find this instance on the next switch
                // instead of creating another.
                transaction.add(R.id.id_content, mCurrentFragment, tag);
            } else
                transaction.show(mCurrentFragment);
            if (mLastFragment != null)
                transaction.hide(mLastFragment);
            transaction.commit();
            // Recorded after commit so the next call hides this fragment.
            lastFragmentTag = tag;
        }
    }


    /**
     * Resets tabs 0, 2 and 3 to unselected and grey before switchContent highlights one; tab 1 is
     * not touched.
     */
    private void initFoot() {
        mTabs.get(0).setSelected(false);
        mTabs.get(2).setSelected(false);
        mTabs.get(3).setSelected(false);
        mText.get(0).setTextColor(Color.parseColor("#999999"));
        mText.get(2).setTextColor(Color.parseColor("#999999"));
        mText.get(3).setTextColor(Color.parseColor("#999999"));
    }


    @OnClick({R.id.home_line, R.id.image_home, R.id.job_line, R.id.image_job, R.id.find_line, R.id.image_find, R.id.my_line, R.id.image_my})
    void onclick(View view) {
        BaseConfig bg = BaseConfig.getInstance(this);
        switch (view.getId()) {
            case R.id.home_line:
            case R.id.image_home:
                // A tap on the current tab is ignored. Otherwise the new index is stored first, so
                // onResume restores it later, and then the content switches.
                if (selected != 0) {
                    selected = 0;
                    bg.setIntValue("selected", selected);
                    switchContent(selected);
                }
                break;

            case R.id.job_line:
            case R.id.image_job:
                // The job entry does not change selected; it only starts StartScanActivity, so
                // coming back resumes the previous tab.
                Intent intent = new Intent(this, StartScanActivity.class);
                startActivity(intent);
                break;

            case R.id.find_line:
            case R.id.image_find:
                if (selected != 2) {
                    selected = 2;
                    bg.setIntValue("selected", selected);
                    switchContent(selected);
                }
                break;

            case R.id.my_line:
            case R.id.image_my:
                if (selected != 3) {
                    selected = 3;
                    bg.setIntValue("selected", selected);
                    switchContent(selected);
                }
                break;
        }

    }


    private DoubleClickExitHelper mDoubleClickExit;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go to mDoubleClickExit, whose return value decides whether the key is
        // consumed; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return mDoubleClickExit.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Back handling lives in onKeyDown, so this hook just reports false.
     */
    @Override
    public boolean onBack() {
        return false;
    }

    /**
     * 退出时将selected的值赋为0
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseConfig.getInstance(this).setIntValue("selected", 0);

    }

    /**
     * 进入时获取SharedPreferences中的值跳转到相应界面
     */
    @Override
    public void onResume() {
        super.onResume();
        // The default 0 covers a first start with nothing stored.
        selected = BaseConfig.getInstance(this).getIntValue("selected", 0);
        switchContent(selected);
    }

    /**
     * Runs the stored-credential login off the main thread. The result itself is not used; only a
     * failure triggers action.
     */
    class LoginInfoTask extends WorkTask<Void, Void, LoginInfo> {

        @Override
        protected void onPrepare() {
            super.onPrepare();
        }

        @Override
        public LoginInfo workInBackground(Void... params) throws TaskException {
            BaseConfig bg = BaseConfig.getInstance(getApplicationContext());
            // The stored type chooses the path. Empty returns null without a request, "phone"
            // sends phone and plaf, "QQ" sends plaf only, and any other value is sent as a weChart
            // login.
            String type = bg.getStringValue("type", "");
            if (TextUtils.isEmpty(type)) {
                return null;
            } else if ("phone".equals(type)) {
                return SDK.newInstance().login(bg.getStringValue("phone", ""), bg.getStringValue("plaf", ""), "", Consts.LoginType.phone);
            } else if ("QQ".equals(type)) {
                return SDK.newInstance().login("", "", bg.getStringValue("plaf", ""), Consts.LoginType.QQ);
            } else {
                return SDK.newInstance().login("", "", bg.getStringValue("plaf", ""), Consts.LoginType.weChart);
            }

        }

        @Override
        protected void onSuccess(LoginInfo result) {
            super.onSuccess(result);
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            // The no-network, timeout and socket-timeout codes keep the user signed in. Any other
            // failure opens LoginActivity, then clears stored user data, logs out AppInfo and
            // calls popAllActivity on the application's activity manager.
            if (!"noneNetwork".equals(exception.getCode()) &&
                    !"timeout".equals(exception.getCode()) &&
                    !"socketTimeout".equals(exception.getCode())) {
                Intent loginActivity = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(loginActivity);
                BaseConfig bg = BaseConfig.getInstance(MainActivity.this);
                bg.clearUser();
                AppInfo.logout();
                MyApplication.getInstance().getActivityManager().popAllActivity();
            }
        }
    }
}
