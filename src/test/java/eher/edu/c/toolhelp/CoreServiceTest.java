/*
 * Runs CoreService's APK download against a file served by the test server and watches the
 * notifications it posts. The Notifications shadow records each notification's text, so tests can
 * check the sequence from the start through to completion or failure. download() clears that
 * record and starts the service with a url built from the server's api url. Tests then wait either
 * for the install intent or for the download task to be done.
 */
package eher.edu.c.toolhelp;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import apiserver.Store;

import eher.edu.c.ApiServerRule;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CoreServiceTest.Notifications.class)
public class CoreServiceTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /** Keeps the text of every notification posted, as the user sees them come and go. */
    @Implements(NotificationManager.class)
    public static class Notifications extends ShadowNotificationManager {
        /**
         * Static so the test can read what the shadow recorded; download() clears it before each
         * run.
         */
        static final List<String> texts = new ArrayList<>();

        @Implementation
        protected void notify(int id, Notification notification) {
            synchronized (texts) {
                texts.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
            }
            super.notify(id, notification);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    CoreService download(String name) {
        Notifications.texts.clear();
        // Replacing "/api" with "/files/" plus the name points at the store's file entry of that
        // name.
        Intent start = new Intent(CoreService.APKDOWNLOAD).putExtra("url", api.server().apiUrl().replace("/api", "/files/" + name));
        return Robolectric.buildService(CoreService.class, start).create().startCommand(0, 1).get();
    }

    @Test
    public void apkDownloadShowsProgressThenSendsTheInstallIntent() throws Exception {
        // 300 KB of random bytes from a fixed seed, so the byte comparison with the saved file
        // would catch any lost or reordered chunk.
        byte[] apk = new byte[300 * 1024];
        new Random(7).nextBytes(apk);
        api.store().files().put("app-1.1.apk", new Store.FileEntry("application/vnd.android.package-archive", apk));
        download("app-1.1.apk");

        Intent[] install = new Intent[1];
        // The lambda cannot assign a local, so the intent is passed out through a one-element
        // array.
        ApiServerRule.await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
        List<String> texts = Notifications.texts;
        assertEquals("开始下载", texts.get(0));
        // Only the last two texts are checked: the 100% progress and the done message. The number
        // of progress updates before them can vary.
        assertEquals("[已完成 100.00%, 下载完成，点击安装]", texts.subList(texts.size() - 2, texts.size()).toString());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's content intent is sent back into a new service start, which must
        // launch the install for the same file again.
        Intent tapped = shadowOf(manager.getActiveNotifications()[0].getNotification().contentIntent).getSavedIntent();
        Robolectric.buildService(CoreService.class, tapped).create().startCommand(0, 2);
        assertEquals(install[0].getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void missingFileShowsTheFailureAndInstallsNothing() {
        // With no such file on the server, task 1 in mSa finishes without an install intent. Only
        // the start and failure notifications appear.
        CoreService service = download("none.apk");
        ApiServerRule.await(() -> service.mSa.get(1).isDone());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("[开始下载, 下载失败]", Notifications.texts.toString());
    }
}
