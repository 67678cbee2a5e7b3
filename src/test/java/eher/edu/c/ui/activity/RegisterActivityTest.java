/*
 * Walks a phone registration from start to finish. An SMS code is requested, and a wrong code is
 * refused both by the server and by the screen. A host that cannot be reached shows a network
 * toast. A good submission opens the recommender chooser because the referrer phone matches two
 * people. On the chooser a row must be picked before confirming, and confirming saves the user and
 * stores the chosen person on the new server account. The static row-choice helper is shared with
 * SettingActivityTest.
 */
package eher.edu.c.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import eher.edu.c.ApiServerRule;
import eher.edu.c.MainActivity;
import eher.edu.c.R;
import eher.edu.c.base.Consts;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.bean.LoginBase;
import eher.edu.c.support.sdk.SDK;

import org.aisen.android.network.task.TaskException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private static final String PHONE = "13700000009";

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Taps a view and drains the main looper so the click's queued work has run before the caller
     * asserts.
     */
    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * On a recommender list: confirming before any row is tapped is refused, and after tapping the
     * first row and then the second, only the second shows checked.
     */
    static void confirmNeedsAChoiceAndOnlyTheLastTappedRowIsChecked(android.app.Activity screen, RecyclerView list) {
        click(screen, R.id.top_right_text);
        assertEquals("请选择推荐人", ShadowToast.getTextOfLatestToast());
        for (int row = 0; row < 2; row++) {
            list.getChildAt(row).findViewById(R.id.line).performClick();
            // After each tap the list is measured and laid out again at a fixed 480 by 800, so
            // rows are rebound and show the new checked state before the next tap or the
            // assertions.
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
        }
        assertFalse(list.getChildAt(0).findViewById(R.id.checkbox).isSelected());
        assertTrue(list.getChildAt(1).findViewById(R.id.checkbox).isSelected());
    }

    @Test
    public void registerChecksSmsCodeThenPicksOneOfSeveralReferrers() {
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.account)).setText(PHONE);
        click(register, R.id.send_num);
        // The send button's label changing marks the request as done, so the stored code can be
        // read next.
        ApiServerRule.await(() -> ((TextView) register.findViewById(R.id.send_num)).getText().toString().startsWith("验证码"));
        String code = api.store().smsCodes().get(PHONE);
        // A stored "000000" gives "111111", and any other code gives "000000", so this guess never
        // matches.
        String wrong = "000000".equals(code) ? "111111" : "000000";
        try {
            SDK.newInstance().register(PHONE, "pass01", "", "", "", Consts.LoginType.phone, wrong);
            fail();
        } catch (TaskException e) {
            assertEquals("验证码错误", e.getMessage());
        }

        ((EditText) register.findViewById(R.id.code_edt)).setText(wrong);
        ((EditText) register.findViewById(R.id.edt_psd)).setText("pass01");
        ((EditText) register.findViewById(R.id.referrer_number)).setText("13900000000");
        click(register, R.id.login);
        // Asserted right after the click with no wait for a reply, so the screen refuses the wrong
        // code by itself.
        assertEquals("您输入的验证码不正确", ShadowToast.getTextOfLatestToast());

        ((EditText) register.findViewById(R.id.code_edt)).setText(code);
        // Points at port 1 on the loopback address so the request fails to connect, which the
        // screen reports as a network toast.
        AppInfo.setHost("http://127.0.0.1:1/api");
        click(register, R.id.login);
        ApiServerRule.await(() -> "网络未连接".equals(ShadowToast.getTextOfLatestToast()));
        AppInfo.setHost(api.server().apiUrl());
        click(register, R.id.login);
        ApiServerRule.await(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent choice = shadowOf(register).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), choice.getComponent().getClassName());
        // The chooser receives the server's login data listing the two people behind referrer
        // phone 13900000000, and no user is saved yet.
        assertEquals(2, ((LoginBase) choice.getSerializableExtra("loginbase")).getData().size());
        assertNull(AppInfo.getInfo());

        final RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class, choice).setup().get();
        RecyclerView list = recommend.findViewById(R.id.rList);
        // Without a measure and layout the RecyclerView has no child rows for the helper to tap.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The second row is the one the helper leaves checked, so its employee id is what the
        // server must end up storing.
        String chosen = ((LoginBase) choice.getSerializableExtra("loginbase")).getData().get(1).getEmployeeId();
        confirmNeedsAChoiceAndOnlyTheLastTappedRowIsChecked(recommend, list);
        // A confirm that cannot reach the server must leave the user logged out.
        AppInfo.setHost("http://127.0.0.1:1/api");
        click(recommend, R.id.top_right_text);
        ApiServerRule.await(() -> "网络未连接".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppInfo.getInfo());
        AppInfo.setHost(api.server().apiUrl());
        click(recommend, R.id.top_right_text);
        ApiServerRule.await(() -> recommend.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(recommend).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PHONE, AppInfo.getInfo().getMobile());
        assertEquals(chosen, api.store().accounts().get(AppInfo.getId()).recommendationEmployeeId);
    }
}
