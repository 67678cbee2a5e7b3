/*
 * Tests the settings screen for logged-in user 1001 and the screens it opens: change password,
 * change recommender and log out. settings() stores the login in BaseConfig and AppInfo before
 * building the screen. fromSettings taps one row and returns the intent it started, and that
 * intent then builds the next screen. Local checks are asserted right after a click, while
 * anything the server decides is awaited. The recommender tests cover a phone shared by several
 * people, which goes through a chooser and a confirm dialog, and the refusals for an empty,
 * unchanged, own or unknown phone.
 */
package eher.edu.c.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import eher.edu.c.ApiServerRule;
import eher.edu.c.MainActivity;
import eher.edu.c.R;
import eher.edu.c.base.Consts;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.utils.BaseConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Taps the view and drains the main looper so its toast or started activity is present when
     * this returns.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waits for a toast that appears only after a server reply.
     */
    private static void awaitToast(String text) {
        ApiServerRule.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs 1001 in and opens the settings the way the me tab does. */
    private SettingActivity settings() throws Exception {
        // Stores the login type, phone and password in BaseConfig so the logout test has a stored
        // type to see cleared.
        BaseConfig.getInstance(RuntimeEnvironment.getApplication()).setUserValue(Consts.LoginType.phone, "13800000001", "123456");
        AppInfo.login(SDK.newInstance().login("13800000001", "123456", "", Consts.LoginType.phone));
        return Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
    }

    /** The screen a row of the settings opens. */
    private Intent fromSettings(int row) throws Exception {
        SettingActivity setting = settings();
        click(setting, row);
        return shadowOf(setting).getNextStartedActivity();
    }

    /**
     * Presses the positive button of the newest dialog and drains the looper so its action runs.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settingsOpenPasswordAndRecommenderAndLogOut() throws Exception {
        SettingActivity setting = settings();
        click(setting, R.id.layModifyPsd);
        assertEquals(ModificationActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        click(setting, R.id.layReferral);
        assertEquals(ReferralActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        click(setting, R.id.btnLogout);
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
        // Logout clears both the in-memory user and the stored login type.
        assertNull(AppInfo.getInfo());
        assertEquals("", BaseConfig.getInstance(setting).getStringValue("type", ""));
    }

    @Test
    public void changePasswordRefusesEmptyAndWrongOldThenTheNewOneLogsIn() throws Exception {
        ModificationActivity change = Robolectric.buildActivity(ModificationActivity.class, fromSettings(R.id.layModifyPsd)).setup().get();
        EditText old = change.findViewById(R.id.old_psd);
        EditText fresh = change.findViewById(R.id.edt_psd);
        click(change, R.id.login);
        // An empty old password is caught first, and the new one is checked only once the old one
        // has text; both toasts show without waiting for the server.
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        old.setText("bad");
        click(change, R.id.login);
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        fresh.setText("654321");
        click(change, R.id.login);
        // The server, not the screen, rejects the wrong old password, so this toast is awaited.
        awaitToast("原密码错误");
        old.setText("123456");
        click(change, R.id.login);
        awaitToast("密码修改成功");

        // Clears the session so the login below starts fresh and has to use the new password.
        AppInfo.logout();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password)).setText("654321");
        click(login, R.id.login);
        ApiServerRule.await(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1001", AppInfo.getId());
    }

    @Test
    public void changeRecommenderPicksOneOfSeveralPeopleOnThatPhone() throws Exception {
        Intent intent = fromSettings(R.id.layReferral);
        final ReferralActivity referral = Robolectric.buildActivity(ReferralActivity.class, intent).setup().get();
        EditText phone = referral.findViewById(R.id.code_edt);
        // The field opens with the current recommender's phone for account 1001.
        assertEquals("13800000002", phone.getText().toString());
        phone.setText("13900000000");
        click(referral, R.id.top_right_text);
        // The chooser opens only after a server reply, so the started intent is awaited.
        ApiServerRule.await(() -> shadowOf(referral).peekNextStartedActivity() != null);
        Intent choice = shadowOf(referral).getNextStartedActivity();
        assertEquals(ReferrerSelectActivity.class.getName(), choice.getComponent().getClassName());

        final ReferrerSelectActivity select = Robolectric.buildActivity(ReferrerSelectActivity.class, choice).setup().get();
        RecyclerView list = select.findViewById(R.id.rList);
        // Lays the list out so its rows exist before the helper taps them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Leaves the second row checked; confirming then stores that person, employee 1004, on the
        // server.
        RegisterActivityTest.confirmNeedsAChoiceAndOnlyTheLastTappedRowIsChecked(select, list);
        click(select, R.id.top_right_text);
        ApiServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        confirm();
        assertTrue(select.isFinishing());
        assertEquals("1004", api.store().accounts().get("1001").recommendationEmployeeId);
        // Robolectric does not pass results between separately built activities, so the chooser's
        // result code and intent are handed to the referral screen by hand; it then finishes and
        // updates the user's recommender phone.
        shadowOf(referral).receiveResult(choice, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertTrue(referral.isFinishing());
        assertEquals("13900000000", AppInfo.getInfo().getRecommendationMobile());
    }

    @Test
    public void recommenderChecksEmptyUnchangedOwnAndUnknownPhones() throws Exception {
        // Setting the recommender on the server first makes the screen open with that person's
        // phone, so submitting without an edit hits the unchanged check.
        api.store().accounts().get("1001").recommendationEmployeeId = "1003";
        final ReferralActivity referral = Robolectric.buildActivity(ReferralActivity.class, fromSettings(R.id.layReferral)).setup().get();
        EditText phone = referral.findViewById(R.id.code_edt);
        // The unchanged, empty and own-phone checks are all local: each toast is read straight
        // after its click.
        click(referral, R.id.top_right_text);
        assertEquals("请修改推荐人电话后提交", ShadowToast.getTextOfLatestToast());
        phone.setText("");
        click(referral, R.id.top_right_text);
        assertEquals("请输入推荐人电话", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000001");
        click(referral, R.id.top_right_text);
        assertEquals("推荐人不能是自己", ShadowToast.getTextOfLatestToast());
        phone.setText("13600000000");
        click(referral, R.id.top_right_text);
        // Only the server can tell that a phone is unknown, so this refusal is awaited.
        awaitToast("推荐人不存在");

        // This phone leads to a confirm dialog rather than the chooser, and confirming stores
        // employee 1002 and updates the user's recommender phone.
        phone.setText("13800000002");
        click(referral, R.id.top_right_text);
        ApiServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        confirm();
        assertTrue(referral.isFinishing());
        assertEquals("1002", api.store().accounts().get("1001").recommendationEmployeeId);
        assertEquals("13800000002", AppInfo.getInfo().getRecommendationMobile());
    }
}
