package eher.edu.c;

import android.app.Application;

import apiserver.ApiServer;
import apiserver.Store;

import butterknife.internal.DebouncingOnClickListener;

import eher.edu.c.base.MyApplication;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.utils.BaseConfig;
import eher.edu.c.utils.MapUtil;

import java.util.Map;

import org.aisen.android.component.eventbus.NotificationCenter;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the API server stand-in on a free port for each test, points the app's own
 * server-address setting at it and starts from a logged-out app.
 */
public class ApiServerRule extends ExternalResource {

    private ApiServer server;

    @Override
    protected void before() {
        server = ApiServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // The settings singleton would keep the last test's preferences (saved login, tab).
        ReflectionHelpers.setStaticField(BaseConfig.class, "instance", null);
        BaseConfig.getInstance(app).setStringValue("host", server.apiUrl());
        ((MyApplication) app).setUrl();
        // The shared values would keep the last test's order id, which the next order is awaited by.
        MapUtil.sharedInstance().clear();
        // The event bus is process-wide: screens an earlier test left open would still get events.
        ((Map<?, ?>) ReflectionHelpers.getField(NotificationCenter.defaultCenter(), "subscribers")).clear();
        AppInfo.logout();
        // ButterKnife's click debouncer is static; its re-enabling, posted by the last test's
        // click, went with that test's looper.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @Override
    protected void after() {
        server.stop();
    }

    public ApiServer server() {
        return server;
    }

    public Store store() {
        return server.store();
    }

    /** A condition checked while the main looper runs what the app's background work posts. */
    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
