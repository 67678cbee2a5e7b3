/*
 * Covers several smaller screens. School search loads a web page for the place code passed in, and
 * it opens a school site when the page calls its NativeBridge object. The job list shows its rows.
 * The photo screen sends a picture from the album or from the camera to the job page as a base64
 * JavaScript call. Each screen is built from an explicit intent, and the top-left view finishes
 * the screens that have one.
 */
package eher.edu.c.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import eher.edu.c.ApiServerRule;
import eher.edu.c.R;
import eher.edu.c.helper.PhotoTakeHelper;
import eher.edu.c.ui.fragment.WebsiteMainActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemainingScreensTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Builds an explicit intent for the given screen class on the Robolectric application context.
     */
    static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    @Test
    public void schoolSearchShowsThePlacesSchoolsAndOpensASite() {
        SchoolSearchActivity school = Robolectric.buildActivity(SchoolSearchActivity.class,
                intent(SchoolSearchActivity.class).putExtra("code", "310104").putExtra("title", "徐汇区")).setup().get();
        assertEquals("徐汇区", ((TextView) school.findViewById(R.id.top_title)).getText().toString());
        ShadowWebView web = shadowOf((WebView) school.findViewById(R.id.webView));
        // The URL joins the current API host, the school-list route and the place code from the
        // extras; employeeId stays empty in this test, where no user logs in.
        assertEquals(api.server().apiUrl() + "/dlbedu/#/school-list?employeeId=&placeCode=310104", web.getLastLoadedUrl());
        ((SchoolSearchActivity.ExamDetail) web.getJavascriptInterface("NativeBridge"))
                .mWebsite("{\"organizationId\":\"1\",\"organizationName\":\"示例学院\"}");
        // The bridge call above, made as the page would make it, starts the site screen, whose
        // title is the organizationName from the JSON.
        Intent site = shadowOf(school).getNextStartedActivity();
        assertEquals(WebsiteMainActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("示例学院", site.getStringExtra("title"));
        school.findViewById(R.id.top_left).performClick();
        assertTrue(school.isFinishing());
    }

    @Test
    public void toJobListsItsRows() {
        ToJobActivity job = Robolectric.buildActivity(ToJobActivity.class, intent(ToJobActivity.class)).setup().get();
        assertEquals(6, ((RecyclerView) job.findViewById(R.id.rList)).getAdapter().getItemCount());
        job.findViewById(R.id.top_left).performClick();
        assertTrue(job.isFinishing());
    }

    /** The job page got a JPEG picture from TakePhotoActivity. */
    static void assertPictureSent(StartScanActivity page) {
        // Reads what the job page's WebView last loaded, which is where native code pushes results
        // to the page.
        String sent = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // Passes the URL as the failure message so a mismatch shows the whole string.
        assertTrue(sent, sent.startsWith("javascript:$app.$store.dispatch('nativeCallJs',{fnname:'pictureBase64',param:'data:image/jpg;base64,/9j/"));
    }

    @Test
    public void takePhotoSendsTheChosenPictureToTheJobPage() {
        // The job page is built before the photo screen, and it is this instance that must receive
        // the picture.
        StartScanActivity page = Robolectric.buildActivity(StartScanActivity.class, intent(StartScanActivity.class)).setup().get();
        TakePhotoActivity take = Robolectric.buildActivity(TakePhotoActivity.class,
                intent(TakePhotoActivity.class).putExtra("index", 1)).setup().get();
        // Index 1 makes the photo screen open the album picker at once, recorded as a
        // start-for-result.
        ShadowActivity.IntentForResult pick = shadowOf(take).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri chosen = Uri.parse("content://media/external/images/media/9");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A small PNG is served for the chosen URI, so the screen has real image bytes to
        // re-encode.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registers the bytes so that opening the content URI through the resolver returns them.
        shadowOf(take.getContentResolver()).registerInputStream(chosen, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(take).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));

        // After a good pick, the photo screen returns to the job page and finishes.
        assertEquals(StartScanActivity.class.getName(), shadowOf(take).getNextStartedActivity().getComponent().getClassName());
        assertTrue(take.isFinishing());
        assertPictureSent(page);
    }

    @Test
    public void takePhotoSendsTheCameraFileToTheJobPage() throws Exception {
        // Registers the Media provider from AmendActivityTest under the "media" authority before
        // the camera path runs.
        Robolectric.setupContentProvider(AmendActivityTest.Media.class, "media");
        StartScanActivity page = Robolectric.buildActivity(StartScanActivity.class, intent(StartScanActivity.class)).setup().get();
        TakePhotoActivity take = Robolectric.buildActivity(TakePhotoActivity.class,
                intent(TakePhotoActivity.class).putExtra("index", 0)).setup().get();
        // Index 0 opens camera capture instead of the album.
        ShadowActivity.IntentForResult camera = shadowOf(take).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Writes an image into the file the camera would have filled, so the result handler finds
        // a picture there.
        File photo = PhotoTakeHelper.getPhotoTake();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try {
            // The camera result carries no data intent; the picture is read from the file instead.
            shadowOf(take).receiveResult(camera.intent, Activity.RESULT_OK, null);
        } finally {
            // Deleted in finally so the shared photo file does not carry over into other tests.
            photo.delete();
        }

        assertTrue(take.isFinishing());
        assertPictureSent(page);
    }
}
