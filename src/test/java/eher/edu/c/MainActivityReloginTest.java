/*
 * Robolectric tests of MainActivity at start-up with a saved phone login, run against the per-test
 * server from ApiServerRule. When the server refuses the saved password, the app moves to
 * LoginActivity and clears the session and saved login entries. When the server is unreachable,
 * the user stays logged in. The rule's setup runs before savedPhoneUser, so the server is running
 * and app state is reset when that method logs in.
 */
package eher.edu.c;

import android.content.Intent;

import eher.edu.c.base.Consts;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.ui.activity.LoginActivity;
import eher.edu.c.utils.BaseConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityReloginTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private BaseConfig config;

    @Before
    public void savedPhoneUser() throws Exception {
        config = BaseConfig.getInstance(RuntimeEnvironment.getApplication());
        // Saves the login type and credentials in the settings that the tests later check for
        // clearing.
        config.setUserValue(Consts.LoginType.phone, "13800000001", "123456");
        // Logs in for real over the running server, so the app begins each test with a session.
        AppInfo.login(SDK.newInstance().login("13800000001", "123456", "", Consts.LoginType.phone));
    }

    @Test
    public void refusedReloginLogsOutToLogin() {
        // With the stored password changed, a login with the saved credentials is refused.
        api.store().accounts().get("1001").password = "changed";
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pumps the main looper until a LoginActivity start is recorded; peeking leaves the intent
        // queued.
        ApiServerRule.await(() -> shadowOf(main).peekNextStartedActivity() != null
                && LoginActivity.class.getName().equals(shadowOf(main).peekNextStartedActivity().getComponent().getClassName()));
        assertNull(AppInfo.getInfo());
        assertEquals("", config.getStringValue("type", ""));
        assertEquals("", config.getStringValue("plaf", ""));
    }

    @Test
    public void unreachableServerKeepsTheUser() throws Exception {
        api.server().stop();
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No event marks a failed request, so a fixed wait gives the background call time to fail
        // before its results are run.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // Drains every recorded start; any LoginActivity among them fails the test.
        for (Intent next; (next = shadowOf(offline).getNextStartedActivity()) != null; ) {
            assertNotLogin(next);
        }
        assertNotNull(AppInfo.getInfo());
        assertEquals("phone", config.getStringValue("type", ""));
    }

    private static void assertNotLogin(Intent next) {
        if (LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("logged out");
        }
    }
}
