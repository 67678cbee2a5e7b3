/*
 * Starts the app's launcher activity, which must be ADActivity, and checks the splash behaviour.
 * It loads an ad image from the server and counts down in a text view. When the countdown ends, or
 * when that text is tapped, it starts LoginActivity and finishes. The looper is advanced by fixed
 * amounts to reach points inside and past the countdown.
 */
package eher.edu.c.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import eher.edu.c.ApiServerRule;
import eher.edu.c.R;

import java.util.concurrent.TimeUnit;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ADActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private ADActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the launch intent through the package manager checks that the manifest's
        // launcher entry is ADActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ADActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(ADActivity.class, launch).setup().get();
    }

    @Test
    public void launcherShowsServerAdAndCountdownThenOpensLogin() {
        final ADActivity ad = launch();
        // The ad image arrives from the server, so the test waits until the view has a drawable.
        ApiServerRule.await(() -> ((ImageView) ad.findViewById(R.id.bg_btn)).getDrawable() != null);
        // At 1.5 s the text shows 2 seconds left, and nothing has been started yet.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("2 S跳过", ((TextView) ad.findViewById(R.id.text)).getText().toString());
        assertNull(shadowOf(ad).getNextStartedActivity());

        // Three more seconds, 4.5 s in total, pass the end of the countdown.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(ad).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ad.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull((EditText) login.findViewById(R.id.account));
        assertTrue(login.findViewById(R.id.login).isShown());
    }

    @Test
    public void skipOpensLoginOnceAndStopsTheCountdown() {
        ADActivity ad = launch();
        ad.findViewById(R.id.text).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        // Idling well past the countdown starts nothing more: the tap stopped the timer, so login
        // opens only once.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(ad).getNextStartedActivity());
    }
}
