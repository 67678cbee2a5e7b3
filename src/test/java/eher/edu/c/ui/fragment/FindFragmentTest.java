/*
 * Drives the find tab of a logged-in MainActivity under Robolectric, against the local API server
 * that ApiServerRule starts. It checks that the tab loads the attention page, and that leaving and
 * returning to the tab reloads that page. It then checks that the page's NativeBridge mWebsite
 * call starts WebsiteMainActivity on the organization's site. Every step works on one WebView and
 * its shadow, so the order matters: the blank page loaded before the tab switch is what makes the
 * reload visible.
 */
package eher.edu.c.ui.fragment;

import android.content.Intent;
import android.webkit.WebView;

import eher.edu.c.ApiServerRule;
import eher.edu.c.MainActivity;
import eher.edu.c.MainActivityTest;
import eher.edu.c.R;
import eher.edu.c.helper.UrlHelp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    /**
     * The rule gives each test its own server, so the port inside the expected address is read
     * from it on every run.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void findTabLoadsItsPageReloadsOnReturnAndOpensAnOrganizationSite() throws Exception {
        MainActivityTest.login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.find_line).performClick();
        // Idling the main looper runs the pending fragment transaction, so findFragmentByTag can
        // see the tab's fragment.
        ShadowLooper.idleMainLooper();
        FindFragment find = (FindFragment) main.getFragmentManager().findFragmentByTag("dFragment");
        WebView view = (WebView) find.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(view);
        assertEquals(UrlHelp.getAttention(), web.getLastLoadedUrl());
        // Pins the helper's result to a literal address: the local server port, the follow route
        // and the logged-in employeeId 1001.
        assertEquals("http://127.0.0.1:" + api.server().port() + "/api/dlbedu/#/follow?employeeId=1001",
                web.getLastLoadedUrl());

        // Replaces the page so that a later reload shows up as a change of the last loaded URL.
        view.loadUrl("about:blank");
        main.findViewById(R.id.home_line).performClick();
        ShadowLooper.idleMainLooper();
        // Leaving the tab loads nothing into the find page; the blank address is still the last
        // one.
        assertEquals("about:blank", web.getLastLoadedUrl());
        main.findViewById(R.id.find_line).performClick(); // publishes FinadReshEvent
        ShadowLooper.idleMainLooper();
        assertEquals(UrlHelp.getAttention(), web.getLastLoadedUrl());

        // The bridge's class is not referenced by type here, so mWebsite is found and invoked by
        // reflection with the JSON a page would send.
        Object bridge = web.getJavascriptInterface("NativeBridge");
        bridge.getClass().getMethod("mWebsite", String.class)
                .invoke(bridge, "{\"organizationId\":\"1\",\"organizationName\":\"示例学院\"}");
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(WebsiteMainActivity.class.getName(), site.getComponent().getClassName());
        WebsiteMainActivity org = Robolectric.buildActivity(WebsiteMainActivity.class, site).setup().get();
        assertEquals(UrlHelp.getsite("1"), shadowOf((WebView) org.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
