/*
 * Drives QQ and WeChat account linking through the real screens under Robolectric, using the
 * server state that ApiServerRule exposes through store(). A tap on a login button queues an
 * Intent, next waits for it and returns it, and the test builds the started activity from that
 * Intent. The replenish helper fills the phone-link screen in the order the flow needs: request an
 * SMS code, wait for the send button to settle, read the code the store recorded for that phone,
 * then submit. Each test reads accounts from the store and the user from the static AppInfo, so
 * later steps depend on state left by earlier ones.
 */
package eher.edu.c.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.Store;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import eher.edu.c.ApiServerRule;
import eher.edu.c.MainActivity;
import eher.edu.c.R;
import eher.edu.c.base.Consts;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.utils.BaseConfig;

import org.aisen.android.network.task.TaskException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own rule; its
     * store supplies SMS codes and account records.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Runs the pending main-looper tasks after the click, so UI work posted by the click has
     * happened before the caller asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The start can follow asynchronous server work, so this first waits for a queued start. peek
     * leaves the Intent queued and get removes it, so a later call waits for a new start instead
     * of returning the same one.
     */
    private static Intent next(final Activity activity) {
        ApiServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * Returns the screen so the caller can take the Intent it starts next; an empty referrer
     * submits without one.
     */
    private ReplenishActivity replenish(Intent intent, String phone, String referrer) {
        final ReplenishActivity replenish = Robolectric.buildActivity(ReplenishActivity.class, intent).setup().get();
        ((EditText) replenish.findViewById(R.id.phone)).setText(phone);
        click(replenish, R.id.send_num);
        // The test takes the send button's label returning to its fixed prefix as the sign that
        // the request was handled, so the store holds a code for this phone before it is read on
        // the next line.
        ApiServerRule.await(() -> ((TextView) replenish.findViewById(R.id.send_num)).getText().toString().startsWith("验证码"));
        ((EditText) replenish.findViewById(R.id.code_edt)).setText(api.store().smsCodes().get(phone));
        ((EditText) replenish.findViewById(R.id.referrer)).setText(referrer);
        click(replenish, R.id.login);
        return replenish;
    }

    @Test
    public void qqFirstLinksPhoneThroughReferrerChoiceThenLogsStraightIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A first QQ login has no linked account yet: it opens the phone-link screen and leaves
        // AppInfo with no user.
        click(login, R.id.qq_L);
        Intent link = next(login);
        assertOpens(ReplenishActivity.class, link);
        assertNull(AppInfo.getInfo());

        ReplenishActivity replenish = replenish(link, "13700000011", "13900000000");
        Intent choice = next(replenish);
        assertOpens(RecommendActivity.class, choice);
        RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class, choice).setup().get();
        // A RecyclerView has no children in Robolectric until it is measured and laid out; index 1
        // is the second row, whose referrer id 1004 is checked on the account below.
        RecyclerView list = recommend.findViewById(R.id.rList);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(1).findViewById(R.id.line).performClick();
        click(recommend, R.id.top_right_text);
        assertOpens(MainActivity.class, next(recommend));

        // The account is found by the id AppInfo holds after linking; it must carry the linked
        // phone, the chosen referrer's employee id and the openid that the QQ platform database
        // reports.
        Store.Account account = api.store().accounts().get(AppInfo.getId());
        assertEquals("13700000011", account.mobile);
        assertEquals("1004", account.recommendationEmployeeId);
        assertEquals(ShareSDK.getPlatform(QQ.NAME).getDb().getUserId(), account.qqOpenid);
        BaseConfig config = BaseConfig.getInstance(login);
        assertEquals("QQ", config.getStringValue("type", ""));
        assertEquals(QQ.NAME, config.getStringValue("plaf", ""));

        // After logout, a second QQ tap finds the linked openid and goes straight to MainActivity,
        // signed in with the same account id.
        AppInfo.logout();
        final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(again, R.id.qq_L);
        assertOpens(MainActivity.class, next(again));
        assertEquals(account.id, AppInfo.getId());

        // Clearing the openid on the stored account makes the next MainActivity start send the
        // user back to LoginActivity and clear AppInfo.
        account.qqOpenid = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertOpens(LoginActivity.class, next(main));
        assertNull(AppInfo.getInfo());
    }

    @Test
    public void wechatLinkChecksCodeAndPhoneThenBindsAnExistingPhone() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.wechat);
        Intent link = next(login);
        // Registering through the SDK with an empty code must fail with the server's code error
        // before any UI step runs.
        try {
            SDK.newInstance().register("13800000002", "", Wechat.NAME, "", "", Consts.LoginType.weChart, "");
            fail();
        } catch (TaskException e) {
            assertEquals("验证码错误", e.getMessage());
        }
        // 13800000001 already belongs to another WeChat account, so linking it gives that toast
        // and starts no screen.
        ReplenishActivity replenish = replenish(link, "13800000001", "");
        ApiServerRule.await(() -> "该手机号已绑定其他微信账号".equals(ShadowToast.getTextOfLatestToast()));
        EditText code = replenish.findViewById(R.id.code_edt);
        // An empty code is refused with a prompt before any request; the code "x" is then refused
        // as incorrect.
        code.setText("");
        click(replenish, R.id.login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        code.setText("x");
        click(replenish, R.id.login);
        assertEquals("您输入的验证码不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) replenish.findViewById(R.id.phone)).setText("13800000002");
        code.setText(api.store().smsCodes().get("13800000001"));
        click(replenish, R.id.login);
        assertEquals("您输入的验证码和手机号码不匹配", ShadowToast.getTextOfLatestToast());

        // Running the whole flow again on the same link Intent requests a fresh code for
        // 13800000002 and binds the existing account 1002, which then stores the WeChat openid and
        // the saved login type weChart.
        replenish = replenish(replenish.getIntent(), "13800000002", "");
        assertOpens(MainActivity.class, next(replenish));
        assertEquals("1002", AppInfo.getId());
        assertEquals(ShareSDK.getPlatform(Wechat.NAME).getDb().getUserId(), api.store().accounts().get("1002").wechatOpenid);
        assertEquals("weChart", BaseConfig.getInstance(login).getStringValue("type", ""));
    }
}
