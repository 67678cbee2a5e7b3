/*
 * Exercises the me tab of MainActivity. The header shows the stored nickname, the phone and the
 * photo, and the recent-history list grows after a watch is recorded and a HistoryReshEvent is
 * published. Each row of the tab opens a ContainerActivity whose fragment is then checked.
 * openMeTab logs in and fills the main and me fields that every other helper reads, so each test
 * calls it first. Web pages are checked by their last loaded URL and by calling their NativeBridge
 * methods by reflection, and lists that load over the network are waited for with await.
 */
package eher.edu.c.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;

import eher.edu.c.ApiServerRule;
import eher.edu.c.MainActivity;
import eher.edu.c.MainActivityTest;
import eher.edu.c.R;
import eher.edu.c.helper.UrlHelp;
import eher.edu.c.support.eventbus.HistoryReshEvent;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.ui.container.ContainerActivity;
import eher.edu.c.ui.detail.DetailActivity;
import eher.edu.c.utils.BaseConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.aisen.android.component.eventbus.NotificationCenter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import static eher.edu.c.ApiServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IsMeFragmentTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Set by openMeTab and read by open and by the tests; JUnit builds a new instance for each
     * test, so nothing carries over between tests.
     */
    private MainActivity main;
    private IsMeFragment me;

    private void openMeTab() throws Exception {
        MainActivityTest.login("13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my_line).performClick();
        ShadowLooper.idleMainLooper();
        me = (IsMeFragment) main.getFragmentManager().findFragmentByTag("fFragment");
    }

    /**
     * Reading the next started intent consumes it, so each call checks one launch, in the order
     * the launches were made.
     */
    private static void assertStarted(Activity from, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps a row of the me tab and shows the ContainerActivity it starts. */
    private Fragment open(int row) {
        me.findViewById(row).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the full start of the container, so its fragment is attached and can be found
        // under the fixed tag ContainerFragment.
        ContainerActivity c = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        return c.getFragmentManager().findFragmentByTag("ContainerFragment");
    }

    /**
     * Callers pass the view id because most pages use webView while the job page uses web.
     */
    private static ShadowWebView web(Fragment f, int id) {
        return shadowOf((WebView) f.getView().findViewById(id));
    }

    private static void call(ShadowWebView web, String method, String json) throws Exception {
        Object bridge = web.getJavascriptInterface("NativeBridge");
        bridge.getClass().getMethod(method, String.class).invoke(bridge, json);
    }

    @Test
    public void meTabShowsUserAndRecentHistory() throws Exception {
        BaseConfig bc = BaseConfig.getInstance(RuntimeEnvironment.getApplication());
        // Builds a photo address on the same local server by swapping the /api path for a file
        // path, so Glide fetches the image from the test server.
        String photoUrl = api.server().apiUrl().replace("/api", "/files/lecturer-1.png");
        // The nickname and photo are saved before the tab is built, so the header can read them
        // when it is created.
        bc.setStringValue("nickname", "小明同学");
        bc.setStringValue("userphoto", photoUrl);
        openMeTab();
        assertEquals("小明同学", ((TextView) me.findViewById(R.id.name)).getText().toString());
        assertEquals("13800000001", ((TextView) me.findViewById(R.id.phone)).getText().toString());
        // Glide keeps its request on the view: it loaded the saved photo
        final Request photo = (Request) me.findViewById(R.id.user_photo).getTag();
        await(photo::isComplete);
        // model is a private field of the Glide request, read reflectively to see which address
        // the request was built from.
        Field model = photo.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(photoUrl, model.get(photo));
        final RecyclerView recent = (RecyclerView) me.findViewById(R.id.rList);
        // The list loads asynchronously; await polls until the server's two rows have arrived.
        await(() -> recent.getAdapter().getItemCount() == 2);
        // Records a watch of product 102 for employee 1001, so the next refresh returns one more
        // row.
        SDK.newInstance().addWatch("1001", "102", 30);
        // The event is published from a background thread; the await on three rows checks that the
        // refresh still reaches the list.
        new Thread(() -> NotificationCenter.defaultCenter().publish(new HistoryReshEvent())).start();
        await(() -> recent.getAdapter().getItemCount() == 3);
        // Lays out the new rows so that getChildAt returns views bound to the fresh data.
        ShadowLooper.idleMainLooper();
        // Once 102 takes the first place, row 1 is product 101.
        recent.getChildAt(1).findViewById(R.id.item).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("productID"));
    }

    @Test
    public void watchHistoryListRefreshesAndOpensDetail() throws Exception {
        openMeTab();
        // The history row hosts HistoryListFragment inside the container.
        final HistoryListFragment history = (HistoryListFragment) open(R.id.history);
        await(() -> history.getAdapterItems().size() == 2);
        assertEquals("观看历史", ((TextView) history.findViewById(R.id.top_title)).getText().toString());

        SDK.newInstance().addWatch("1001", "102", 30); // watched meanwhile
        // The refresh is started by a touch gesture rather than by calling the listener, so the
        // swipe layout's gesture handling is covered too.
        pull(history.getSwipeRefreshLayout());
        await(() -> history.getAdapterItems().size() == 3 && !history.getSwipeRefreshLayout().isRefreshing());
        // The newest watch comes first, so 102 leads and 101 moves to position 1.
        assertEquals("102", history.getAdapterItems().get(0).getbProductElementId());
        RecyclerView rv = (RecyclerView) history.findViewById(R.id.recycleview);
        ShadowLooper.idleMainLooper();
        // findViewHolderForAdapterPosition needs a laid-out list, which is why the looper is idled
        // just before it.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(history.getActivity()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("productID"));
    }

    /** A finger pulls the list down from its top. */
    private static void pull(ViewGroup v) throws Exception {
        // All events share one down time, and each event time grows with y so the moves form one
        // continuous gesture.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // Moves from y 40 to 600 in steps of 40, which is fifteen moves, ending 590 pixels below
        // the down point at y 10.
        for (int y = 40; y <= 600; y += 40)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 50, 600, 0));
        // the spinner's move animation ends (Robolectric draws no frames to end it)
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // The spinner is taken to be the ImageView child; ending its animation by hand lets the
        // layout go on to the refresh.
        for (int i = 0; i < v.getChildCount(); i++)
            if (v.getChildAt(i) instanceof ImageView)
                end.invoke(v.getChildAt(i));
    }

    @Test
    public void webPagesLoadTheirAddressesAndBridges() throws Exception {
        openMeTab();
        // Each open consumes one launch from main, so the rows are tapped one after another on the
        // same tab.
        Fragment buy = open(R.id.shop_record);
        assertEquals(UrlHelp.getBuyRecord(), web(buy, R.id.webView).getLastLoadedUrl());
        call(web(buy, R.id.webView), "goodsDetail", "{\"bProductElementId\":\"103\"}");
        assertStarted(buy.getActivity(), DetailActivity.class);

        Fragment collect = open(R.id.mine_collect);
        assertEquals(UrlHelp.getCollection(), web(collect, R.id.webView).getLastLoadedUrl());
        call(web(collect, R.id.webView), "goodsDetail", "{\"bProductElementId\":\"101\"}");
        assertStarted(collect.getActivity(), DetailActivity.class);

        Fragment attention = open(R.id.mine_attention);
        assertEquals(UrlHelp.getAttention(), web(attention, R.id.webView).getLastLoadedUrl());
        call(web(attention, R.id.webView), "mWebsite", "{\"organizationId\":\"1\",\"organizationName\":\"示例学院\"}");
        assertStarted(attention.getActivity(), WebsiteMainActivity.class);

        Fragment apply = open(R.id.apply_m);
        assertEquals(UrlHelp.getApply(), web(apply, R.id.webView).getLastLoadedUrl());
        // An empty JSON object is enough; a successful application finishes the page's activity.
        call(web(apply, R.id.webView), "successfulApplication", "{}");
        assertTrue(apply.getActivity().isFinishing());

        assertEquals(UrlHelp.getenroll(), web(open(R.id.mine_apply), R.id.webView).getLastLoadedUrl());
        assertEquals(UrlHelp.getMyexam(), web(open(R.id.mine_exam), R.id.webView).getLastLoadedUrl());
        Fragment job = open(R.id.job_line);
        // The job page uses the web view id, and its address is built from an empty argument.
        assertEquals(UrlHelp.getToJob(""), web(job, R.id.web).getLastLoadedUrl());
        assertEquals("就业", ((TextView) job.getView().findViewById(R.id.top_title)).getText().toString());
    }
}
