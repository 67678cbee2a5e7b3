/*
 * Drives MainActivity end to end under Robolectric against the ApiServerRule's server. Each test
 * first gets a logged-in AppInfo, either through login(), which calls the SDK directly, or through
 * LoginActivity's form. It then builds the activity and checks which of the three tagged fragments
 * is visible. shown() and awaitHomeTabs() idle the main looper before looking at fragments,
 * because transactions and clicks posted by the activity only run then. The phone number picks the
 * account: 13800000001 has no job tab, while 13800000002 shows one.
 */
package eher.edu.c;

import android.app.Fragment;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import eher.edu.c.base.Consts;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.ui.activity.ADActivity;
import eher.edu.c.ui.activity.LoginActivity;
import eher.edu.c.ui.activity.StartScanActivity;
import eher.edu.c.ui.fragment.FindFragment;
import eher.edu.c.ui.fragment.IsMeFragment;
import eher.edu.c.ui.main.MainProductTabsFragment;
import eher.edu.c.utils.BaseConfig;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Logs in with the shared test password and stores the answer in AppInfo, so activities built
     * afterwards start as that user. It needs the rule's server to be running.
     */
    public static void login(String phone) throws Exception {
        AppInfo.login(SDK.newInstance().login(phone, "123456", "", Consts.LoginType.phone));
    }

    /**
     * Returns the first of the three tagged fragments that exists and is not hidden, or null when
     * none does.
     */
    private static Fragment shown(MainActivity main) {
        ShadowLooper.idleMainLooper();
        for (String tag : new String[]{"pFragment", "dFragment", "fFragment"}) {
            Fragment f = main.getFragmentManager().findFragmentByTag(tag);
            if (f != null && !f.isHidden())
                return f;
        }
        return null;
    }

    @Test
    public void bottomTabsSwitchKeepTheChoiceAndBackTwiceExits() throws Exception {
        login("13800000001");
        // setup() runs create, start, resume and the first layout, so the initial fragment is
        // already added.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // This account gets no job tab, so the view stays GONE.
        assertEquals(View.GONE, main.findViewById(R.id.job_line).getVisibility());
        assertTrue(shown(main) instanceof MainProductTabsFragment);

        main.findViewById(R.id.find_line).performClick();
        assertTrue(shown(main) instanceof FindFragment);
        main.findViewById(R.id.my_line).performClick();
        assertTrue(shown(main) instanceof IsMeFragment);
        // Picking the me tab stores 3 under "selected" in BaseConfig, which lets the choice
        // survive the restart below.
        assertEquals(3, BaseConfig.getInstance(main).getIntValue("selected", 0));
        assertTrue(main.findViewById(R.id.image_my).isSelected());

        // Cycles the same activity instance through stop and restart; the me fragment must still
        // be the visible one.
        c.pause().stop().restart().start().resume();
        assertTrue(shown(main) instanceof IsMeFragment);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back press only shows the hint toast and leaves the activity running.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // too late for a second press
        // After three idle seconds the earlier press no longer counts, so this press only warns
        // again and the next one in quick succession finishes.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void organizationUserHasJobTabOpeningScanPage() throws Exception {
        login("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View job = main.findViewById(R.id.job_line);
        assertEquals(View.VISIBLE, job.getVisibility());
        job.performClick();
        ShadowLooper.idleMainLooper(); // lets ButterKnife's click debounce (static) end
        // getNextStartedActivity also removes the recorded start, so a later check sees only newer
        // starts.
        assertEquals(StartScanActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The home fragment fills its TabLayout with 3 tabs only after a server answer, so a plain
     * looper idle is not enough and the tab count is awaited.
     */
    private static void awaitHomeTabs(MainActivity main) {
        ShadowLooper.idleMainLooper();
        final View tabs = main.getFragmentManager().findFragmentByTag("pFragment").getView().findViewById(R.id.tabLayout);
        ApiServerRule.await(() -> ((TabLayout) tabs).getTabCount() == 3);
    }

    @Test
    public void phoneLoginAndSavedLoginAtStartLandOnTheTabs() throws Exception {
        // The login form path: once the server accepts the typed number and password,
        // LoginActivity must start MainActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        ApiServerRule.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        awaitHomeTabs(Robolectric.buildActivity(MainActivity.class, next).setup().get());

        // next start: the splash opens the tabs and the saved login is renewed
        ADActivity ad = Robolectric.buildActivity(ADActivity.class).setup().get();
        // Five seconds runs past the splash countdown; with a saved login, ADActivity goes
        // straight to MainActivity.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        next = shadowOf(ad).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        awaitHomeTabs(main);
        // The main screen starts nothing further, such as a login page, so the renewed login was
        // accepted.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
