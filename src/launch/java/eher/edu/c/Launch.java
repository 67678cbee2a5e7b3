package eher.edu.c;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import eher.edu.c.base.MyApplication;
import eher.edu.c.utils.BaseConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not a test): starts the app under Robolectric the way Android
 * does — MyApplication, then the manifest's launcher intent — follows every screen the app opens,
 * prints each one and saves a PNG of it under target/screens/. The server address comes from
 * -Dhost (stored in the app's own "host" setting before the launch).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        String host = System.getProperty("host", "");
        if (!host.isEmpty()) {
            BaseConfig.getInstance(app).setStringValue("host", host);
            app.setUrl();
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        int seconds = Integer.getInteger("seconds", 10);
        File dir = new File("target/screens");
        dir.mkdirs();
        int count = 0;
        while (intent != null && count < 10) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            count++;
            intent = null;
            for (int s = 0; s < seconds && intent == null; s++) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                Thread.sleep(200);
                ShadowLooper.idleMainLooper();
                intent = shadowOf(activity).getNextStartedActivity();
            }
            File png = new File(dir, count + "-" + activity.getClass().getSimpleName() + ".png");
            save(activity.getWindow().getDecorView().getRootView(), png);
            System.out.println("screen " + count + ": " + activity.getClass().getName() + " -> " + png);
        }
    }

    private static void save(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
