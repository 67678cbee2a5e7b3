/*
 * Drives the forgotten-password screen against the test API server held by the rule. It requests
 * an SMS code for a seeded phone, then enters the code the server stored along with a new
 * password, and waits for the success toast. It then calls the SDK directly to show that a wrong
 * code is refused and that only the new password now logs in.
 */
package eher.edu.c.ui.activity;

import android.widget.EditText;
import android.widget.TextView;

import eher.edu.c.ApiServerRule;
import eher.edu.c.R;
import eher.edu.c.base.Consts;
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
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ForgetPsdActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void resetPasswordWithSmsCodeThenNewPasswordLogsIn() throws Exception {
        final ForgetPsdActivity forget = Robolectric.buildActivity(ForgetPsdActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.account)).setText("13800000001");
        forget.findViewById(R.id.send_num).performClick();
        // Waits until the server has recorded a code for this phone and the send button is
        // disabled, so the code read next exists.
        ApiServerRule.await(() -> api.store().smsCodes().containsKey("13800000001")
                && !((TextView) forget.findViewById(R.id.send_num)).isEnabled());

        ((EditText) forget.findViewById(R.id.code_edt)).setText(api.store().smsCodes().get("13800000001"));
        ((EditText) forget.findViewById(R.id.edt_psd)).setText("654321");
        forget.findViewById(R.id.login).performClick();
        ApiServerRule.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Runs any main-thread work still queued after the toast before the server is called
        // directly.
        ShadowLooper.idleMainLooper();
        String code = api.store().smsCodes().get("13800000001");
        try {
            // Picks a code that cannot match the stored one: a stored "000000" gives "111111", and
            // any other code gives "000000".
            SDK.newInstance().ChangePsd("13800000001", "111111", "000000".equals(code) ? "111111" : "000000");
            fail();
        } catch (TaskException e) {
            assertEquals("验证码错误", e.getMessage());
        }

        // The refused call above changed nothing, so 654321 still holds and logs in as account
        // 1001, while the old 123456 is refused.
        assertEquals("1001", SDK.newInstance().login("13800000001", "654321", "", Consts.LoginType.phone).getId());
        try {
            SDK.newInstance().login("13800000001", "123456", "", Consts.LoginType.phone);
            fail();
        } catch (TaskException e) {
            assertEquals("密码错误", e.getMessage());
        }
    }
}
