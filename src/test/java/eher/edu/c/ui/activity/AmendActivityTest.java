/*
 * Opens AmendActivity from the me tab's photo as user 1001 and checks three profile edits against
 * the test server. A camera photo and a gallery photo each pass through the runtime camera
 * permission, a choice dialog and a crop step before upload. A nickname is changed through
 * EditNameActivity. The Media provider, registered under "media", answers the activity's call with
 * a fixed content uri and records the file path it was given. Tests check the account's new image
 * path, AppInfo's image url and the centre pixel of the me tab's photo. forgetProfile clears the
 * cached nickname and photo afterwards.
 */
package eher.edu.c.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import eher.edu.c.ApiServerRule;
import eher.edu.c.MainActivity;
import eher.edu.c.R;
import eher.edu.c.base.Consts;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.utils.BaseConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AmendActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /** The system's media store as far as a camera intent needs it: a scanned file gets a content Uri. */
    public static class Media extends ContentProvider {
        /**
         * Holds the argument of the latest call(); the camera test uses it as the file whose
         * content the resolver then serves.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Any method name is accepted. The answer always carries the same uri under
            // EXTRA_STREAM.
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        // Nothing else is asked of it.
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private View meTab;
    private AmendActivity amend;

    @Before
    public void openProfileFromMeTab() throws Exception {
        Robolectric.setupContentProvider(Media.class, "media");
        AppInfo.login(SDK.newInstance().login("13800000001", "123456", "", Consts.LoginType.phone));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my_line).performClick();
        ShadowLooper.idleMainLooper();
        // "fFragment" is the tag of the me tab's fragment once my_line has been clicked.
        meTab = main.getFragmentManager().findFragmentByTag("fFragment").getView();
        meTab.findViewById(R.id.user_photo).performClick();
        amend = Robolectric.buildActivity(AmendActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Discards the for-result record of that same start, so pick() and crop() read only later
        // requests.
        shadowOf(main).getNextStartedActivityForResult();
    }

    @After
    public void forgetProfile() {
        // Drops the saved nickname and photo so one test's change does not carry into the next.
        BaseConfig.getInstance(amend).removeValue("nickname");
        BaseConfig.getInstance(amend).removeValue("userphoto");
    }

    /** Taps the photo row, answers the system's camera permission screen and picks an entry of the choice. */
    private ShadowActivity.IntentForResult pick(boolean allow, int which) {
        amend.findViewById(R.id.shop_line).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult asked = shadowOf(amend).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.intent.getAction());
        assertEquals(Manifest.permission.CAMERA, shadowOf(amend).getLastRequestedPermission().requestedPermissions[0]);
        // The permission screen's answer is delivered as a result carrying names and grant codes,
        // which Robolectric hands to the activity's permission callback.
        shadowOf(amend).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
        ShadowLooper.idleMainLooper();
        // On denial no choice dialog appears, so the method returns before touching one.
        if (!allow)
            return null;
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        ShadowLooper.idleMainLooper();
        return shadowOf(amend).getNextStartedActivityForResult();
    }

    /** The crop app: reads the picture it is given and answers with the cropped bitmap in "data". */
    private Bitmap crop() throws Exception {
        // Expects the crop request next, decodes the picture its data uri points at, and answers
        // with its top-left 30 by 30 pixels. The returned bitmap is the exact object the activity
        // must display.
        ShadowActivity.IntentForResult crop = shadowOf(amend).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap picture = BitmapFactory.decodeStream(amend.getContentResolver().openInputStream(crop.intent.getData()));
        Bitmap cropped = Bitmap.createBitmap(picture, 0, 0, 30, 30);
        shadowOf(amend).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        return cropped;
    }

    private static File madeImage() throws Exception {
        // A solid red 40 by 30 PNG in the cache directory, large enough for the 30 by 30 crop, so
        // any copy shown has a red centre.
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "made.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Reads the pixel at the middle of the bitmap shown in that screen's user_photo view.
     */
    private static int centre(View screen) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.user_photo)).getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    private void awaitUploadShown(final Bitmap cropped) {
        // An identity comparison: amend must show the very bitmap crop() returned, not a reloaded
        // copy.
        ApiServerRule.await(() -> ((BitmapDrawable) ((ImageView) amend.findViewById(R.id.user_photo)).getDrawable()).getBitmap() == cropped);
        String path = api.store().accounts().get("1001").imagePath;
        // The account's path starts with "/files/avatar-1001-". substring(7) drops "/files/", and
        // fileUrl of the remaining name must equal AppInfo's image path.
        assertTrue(path, path.startsWith("/files/avatar-1001-"));
        assertEquals(api.store().fileUrl(path.substring(7)), AppInfo.getInfo().getImagePath());
        // The me tab shows the image it got from the server, so its centre is checked only
        // loosely: red above 220 and green below 30.
        ApiServerRule.await(() -> Color.red(centre(meTab)) > 220 && Color.green(centre(meTab)) < 30);
    }

    @Test
    public void cameraPhotoIsCroppedUploadedAndShownHereAndOnMeTab() throws Exception {
        // Before the change the me tab photo is not red, so the final pixel check shows a real
        // update.
        assertNotEquals(Color.RED, centre(meTab));
        ShadowActivity.IntentForResult camera = pick(true, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The red image is served for the file path the provider recorded, which is where the
        // camera result is read from.
        shadowOf(amend.getContentResolver()).registerInputStream(Uri.fromFile(new File(Media.scanned)), new FileInputStream(madeImage()));
        // The camera answers OK with no data intent, so the activity has to use the file it chose
        // itself.
        shadowOf(amend).receiveResult(camera.intent, Activity.RESULT_OK, null);
        awaitUploadShown(crop());
    }

    @Test
    public void galleryPhotoIsUploadedOnceTheCameraPermissionIsAllowed() throws Exception {
        // A denied permission returns null, shows a toast and opens no dialog; the second pick()
        // then allows it.
        assertNull(pick(false, 1));
        assertEquals("没有相机权限，请在设置中开启", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ShadowActivity.IntentForResult gallery = pick(true, 1);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(amend.getContentResolver()).registerInputStream(picked, new FileInputStream(madeImage()));
        shadowOf(amend).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        awaitUploadShown(crop());
    }

    @Test
    public void nicknameIsChangedOnServerAndShownHereAndOnMeTab() {
        amend.findViewById(R.id.nickname).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(amend).getNextStartedActivityForResult();
        final EditNameActivity name = Robolectric.buildActivity(EditNameActivity.class, edit.intent).setup().get();
        EditText text = name.findViewById(R.id.code_edt);
        // The editor starts with the account's current nickname. Blank text is then refused with a
        // toast and no request.
        assertEquals("学员小明", text.getText().toString());
        text.setText("");
        name.findViewById(R.id.top_right_text).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        text.setText("小明同学");
        name.findViewById(R.id.top_right_text).performClick();
        // The confirmation dialog follows the server's answer, so it is awaited.
        ApiServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(name.isFinishing());
        assertEquals("小明同学", api.store().accounts().get("1001").nickname);
        // Hands the editor's result code back to amend, which then shows the new name; the me tab
        // must show it too.
        shadowOf(amend).receiveResult(edit.intent, shadowOf(name).getResultCode(), null);
        assertEquals("小明同学", ((TextView) amend.findViewById(R.id.nickname_t)).getText().toString());
        assertEquals("小明同学", ((TextView) meTab.findViewById(R.id.name)).getText().toString());
    }
}
