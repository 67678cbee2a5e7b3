/*
 * Exercises the login screen. The login button is enabled only while both account and password
 * hold text. A wrong password shows the server's message and stores no user, while a correct one
 * saves the user, records the login type and phone in BaseConfig and opens MainActivity. The
 * second test reaches the server-address screen by tapping the photo and proves that a changed
 * address is used by the next login.
 */
package eher.edu.c.ui.activity;

import android.content.Intent;
import android.widget.EditText;

import apiserver.ApiServer;

import eher.edu.c.ApiServerRule;
import eher.edu.c.MainActivity;
import eher.edu.c.R;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.utils.BaseConfig;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void phoneLoginShowsServerMessageThenSavesUserAndOpensMain() {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = login.findViewById(R.id.account);
        EditText password = login.findViewById(R.id.password);
        account.setText("13800000001");
        // With the account filled but the password still empty, the button stays disabled.
        assertFalse(login.findViewById(R.id.login).isEnabled());
        password.setText("wrong");
        assertTrue(login.findViewById(R.id.login).isEnabled());

        login.findViewById(R.id.login).performClick();
        ApiServerRule.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login must leave no user in AppInfo.
        assertNull(AppInfo.getInfo());

        password.setText("123456");
        login.findViewById(R.id.login).performClick();
        ApiServerRule.await(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1001", AppInfo.getId());
        BaseConfig config = BaseConfig.getInstance(login);
        assertEquals("phone", config.getStringValue("type", ""));
        assertEquals("13800000001", config.getStringValue("userphone", ""));

        // Clearing either field disables the button again.
        password.setText("");
        assertFalse(login.findViewById(R.id.login).isEnabled());
    }

    @Test
    public void fourQuickTapsOnPhotoOpenServerAddressWhichTheNextRequestUses() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each tap is followed by draining the main looper so work queued by one tap runs before
        // the next.
        for (int i = 0; i < 4; i++) {
            login.findViewById(R.id.user_photo).performClick();
            ShadowLooper.idleMainLooper();
        }
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RevampIdActivity.class.getName(), next.getComponent().getClassName());

        // A second server whose account 1001 has a different password; a login with "other" can
        // succeed only there, which proves the request went to the new host.
        ApiServer other = ApiServer.start(0);
        try {
            other.store().accounts().get("1001").password = "other";
            RevampIdActivity revamp = Robolectric.buildActivity(RevampIdActivity.class, next).setup().get();
            EditText address = revamp.findViewById(R.id.code_edt);
            // The address screen starts out showing the host currently in use.
            assertEquals(api.server().apiUrl(), address.getText().toString());
            address.setText(other.apiUrl());
            revamp.findViewById(R.id.top_right_text).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(revamp.isFinishing());
            // Saving the address stores it under "host" in BaseConfig and closes the screen.
            assertEquals(other.apiUrl(), BaseConfig.getInstance(revamp).getStringValue("host", ""));

            ((EditText) login.findViewById(R.id.account)).setText("13800000001");
            ((EditText) login.findViewById(R.id.password)).setText("other");
            login.findViewById(R.id.login).performClick();
            // Succeeds only if the request reached the second server.
            ApiServerRule.await(() -> AppInfo.getInfo() != null);
        } finally {
            // Stopped even when an assertion fails, so the extra server does not outlive the test.
            other.stop();
        }
    }
}
