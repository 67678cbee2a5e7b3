/*
 * Sets up app-wide state when the process starts. It records itself as the static instance,
 * installs EherActivityHelper for the base activities, turns off Logger output, and prepares
 * search history, the shopping cart and sharing. It then picks the API host through setUrl. Other
 * code reaches it through getInstance, for example to get the activity manager or the package
 * info.
 */
package eher.edu.c.base;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;

import eher.edu.c.bean.AppInfo;
import eher.edu.c.support.search.SearchHistoryManager;
import eher.edu.c.support.shoppingcart.ShoppingCart;
import eher.edu.c.ui.base.EherActivityHelper;
import eher.edu.c.utils.BaseConfig;

import org.aisen.android.common.context.GlobalContext;
import org.aisen.android.common.utils.Logger;

public class MyApplication extends GlobalContext {


    private ActivityManager activityManager = null;
    /**
     * 正式环境
     */
    private boolean zhengshi; // true 是线上环境 false是测试环境

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before the other setup so that getInstance returns this object from here on.
        instance = this;
        // Fixed to true here, so setUrl always takes its first branch.
        zhengshi = true;
        org.aisen.android.ui.activity.basic.BaseActivity.setHelper(EherActivityHelper.class);
        // 关闭调试打印
        Logger.DEBUG = false;
        // 初始化搜索历史记录
        SearchHistoryManager.setup(this);
        //设置购物车
        ShoppingCart.setup(this);
        //设置分享
        ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
        //加载基础地址
        setUrl();
        // Assigned last, so getActivityManager returns null until onCreate has finished.
        activityManager = ActivityManager.getScreenManager();
    }

    /**
     * 控制生产还是试用环境
     */
    public void setUrl() {

        // A host saved under the "host" preference wins in either environment. In that case only
        // the host is set and the fenxiang address is left as it was.
        String host = BaseConfig.getInstance(this).getStringValue("host", "");
        if (zhengshi) {
            if (!TextUtils.isEmpty(host)) {
                AppInfo.setHost(host);
            } else {
                AppInfo.setHost("https://oss.app.example:8080/api");
                AppInfo.setFenxiang("https://share.app.example/api");
            }
        } else {
            if (!TextUtils.isEmpty(host)) {
                AppInfo.setHost(host);
            } else {
                AppInfo.setHost("https://api.app.example:9001/api");
                AppInfo.setFenxiang("https://api.app.example/api");
            }
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Static reference filled in onCreate; null before the application has been created.
     */
    public static MyApplication instance;

    public ActivityManager getActivityManager() {
        return activityManager;
    }

    /**
     * Never returns null. If the package manager does not know this package, the error is printed
     * and an empty PackageInfo with default fields is returned.
     */
    public PackageInfo getPackageInfo() {
        PackageInfo pi = null;

        try {
            PackageManager pm = getPackageManager();
            pi = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }

        if (pi == null) {
            pi = new PackageInfo();
        }

        return pi;
    }
}
