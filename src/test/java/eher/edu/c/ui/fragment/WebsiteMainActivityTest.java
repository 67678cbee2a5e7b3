/*
 * Checks WebsiteMainActivity, the organization page, starting from its address and a title that
 * fades in as the page scrolls. Its WebViewClient injects a script when a page finishes, keeps
 * site links inside the WebView and hands tel: links to another app. The NativeBridge methods show
 * the menu, hide the progress, and open a product, a rich page or a paged course list. The rich
 * page's own bridge is also called from a background thread, where the load has to wait for the
 * main looper. Every launch is read back in order through next.
 */
package eher.edu.c.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import eher.edu.c.ApiServerRule;
import eher.edu.c.R;
import eher.edu.c.base.Consts;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.ui.activity.WebSiteActivity;
import eher.edu.c.ui.container.ContainerActivity;
import eher.edu.c.ui.detail.DetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebsiteMainActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Asserts the target class and consumes the intent, so calls must follow the launches in
     * order.
     */
    static Intent next(android.app.Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void organizationSiteLoadsFadesKeepsItsLinksAndBridges() throws Exception {
        // Logs in through the SDK against the test server, so employeeId 1001 appears in the page
        // addresses.
        AppInfo.login(SDK.newInstance().login("13800000001", "123456", "", Consts.LoginType.phone));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebsiteMainActivity.class)
                .putExtra("organizationId", "1").putExtra("title", "示例学院");
        WebsiteMainActivity site = Robolectric.buildActivity(WebsiteMainActivity.class, intent).setup().get();
        WebView web = site.findViewById(R.id.webView);
        ShadowWebView sweb = shadowOf(web);
        String host = api.server().apiUrl();
        String page = host + "/dlbedu/#/mwebsite?organizationId=1&employeeId=1001";
        assertEquals(page, sweb.getLastLoadedUrl());

        TextView title = site.findViewById(R.id.top_title);
        // The title starts fully transparent, and scrolling down makes it partly visible.
        assertEquals(0, Color.alpha(title.getCurrentTextColor()));
        web.scrollTo(0, 100);
        assertEquals(63, Color.alpha(title.getCurrentTextColor()));

        // onPageFinished is called directly, and the client answers by passing the host to the
        // page's injected function.
        sweb.getWebViewClient().onPageFinished(web, page);
        assertEquals("javascript:androidInjectJavascriptFn('" + host + "')", sweb.getLastLoadedUrl());
        String inSite = "http://127.0.0.1:1/dlbedu/#/teacher";
        // Returning true means the client loaded the link itself in this WebView, so no activity
        // is started.
        assertTrue(sweb.getWebViewClient().shouldOverrideUrlLoading(web, inSite));
        assertEquals(inSite, sweb.getLastLoadedUrl());
        assertNull(shadowOf(site).getNextStartedActivity());
        // A link with another scheme, here tel:, goes out as an ACTION_VIEW intent.
        sweb.getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000001");
        assertEquals(Intent.ACTION_VIEW, shadowOf(site).getNextStartedActivity().getAction());

        WebsiteMainActivity.CourseList bridge = (WebsiteMainActivity.CourseList) sweb.getJavascriptInterface("NativeBridge");
        // The visibility checks come after an idle of the main looper, which runs the UI work
        // these calls queued.
        bridge.isShowMenu("{\"show\":false}");
        bridge.renderFinish("{}");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, site.findViewById(R.id.right).getVisibility());
        assertEquals(View.GONE, site.findViewById(R.id.progress).getVisibility());
        bridge.isShowMenu("{\"show\":true}");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, site.findViewById(R.id.right).getVisibility());
        site.findViewById(R.id.right).performClick();
        // Tapping the menu button calls back into the page with a javascript URL that names
        // showMenu.
        assertTrue(sweb.getLastLoadedUrl().contains("fnname:'showMenu'"));

        bridge.goodsDetail("{\"bProductElementId\":\"104\",\"productName\":\"套装\"}");
        assertEquals("104", next(site, DetailActivity.class).getStringExtra("productID"));

        bridge.toRichHtml("{\"url\":\"/teacher?id=1\",\"title\":\"讲师\",\"type\":\"html\"}");
        WebSiteActivity rich = Robolectric.buildActivity(WebSiteActivity.class, next(site, WebSiteActivity.class)).setup().get();
        ShadowWebView srich = shadowOf((WebView) rich.findViewById(R.id.webView));
        // A relative html url is joined to the host and the app's hash route.
        assertEquals(host + "/dlbedu/#/teacher?id=1", srich.getLastLoadedUrl());
        ((WebSiteActivity.CourseList) srich.getJavascriptInterface("NativeBridge"))
                .toRichHtml("{\"url\":\"http://127.0.0.1:1/a\",\"title\":\"a\",\"type\":\"url\"}");
        // Type url loads the address exactly as given.
        assertEquals("http://127.0.0.1:1/a", srich.getLastLoadedUrl());
        // A page calls the bridge on its own thread; the page is loaded on the main thread.
        Thread bridgeThread = new Thread(() -> ((WebSiteActivity.CourseList) srich.getJavascriptInterface("NativeBridge"))
                .toRichHtml("{\"url\":\"/teacher?id=2\",\"title\":\"讲师\",\"type\":\"html\"}"));
        // join waits only until the call returns; the load is still queued, so the old address
        // stays until the looper runs.
        bridgeThread.start();
        bridgeThread.join();
        assertEquals("http://127.0.0.1:1/a", srich.getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        assertEquals(host + "/dlbedu/#/teacher?id=2", srich.getLastLoadedUrl());

        bridge.courseList("{\"organizationId\":\"1\"}");
        ContainerActivity courses = Robolectric.buildActivity(ContainerActivity.class, next(site, ContainerActivity.class)).setup().get();
        final ExcellentFragment f = (ExcellentFragment) courses.getFragmentManager().findFragmentByTag("ContainerFragment");
        // The first page holds 20 courses; scrolling to position 20 shows the footer, which
        // fetches a second page of two more.
        ApiServerRule.await(() -> f.getAdapterItems().size() == 20);
        RecyclerView list = courses.findViewById(R.id.recycleview);
        list.scrollToPosition(20);
        ApiServerRule.await(() -> f.getAdapterItems().size() == 22 && !f.isFooterShown());
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        list.getChildAt(0).performClick();
        // Back at the top, position 0 is product 101.
        assertEquals("101", next(courses, DetailActivity.class).getStringExtra("productID"));
    }
}
