/*
 * Runs the job page, a WebView screen driven through a NativeBridge JavaScript object, for
 * organization user 13800000002, opened from the job tab of MainActivity. Setup plays the
 * page-load steps by hand: the page finishing triggers a JavaScript call with the user's code and
 * the API host, and renderFinish hides the progress view. The tests then call bridge methods as
 * the page would and check what the screen sends back, a javascript: URL starting with BACK that
 * the WebView loads. They cover QR scanning through CaptureActivity, photo taking and cropping,
 * album picking, sharing, opening a shop page, closing, and a denied camera or a cancelled scan.
 */
package eher.edu.c.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import eher.edu.c.ApiServerRule;
import eher.edu.c.MainActivity;
import eher.edu.c.R;
import eher.edu.c.base.Consts;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.helper.PhotoTakeHelper;
import eher.edu.c.scan.CaptureActivity;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.utils.Base64Utils;

import java.lang.reflect.Method;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartScanActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Prefix of every native-to-page call the screen loads into the WebView.
     */
    private static final String BACK = "javascript:$app.$store.dispatch('nativeCallJs',{fnname:";
    private StartScanActivity job;
    private ShadowWebView web;
    private StartScanActivity.CourseList bridge;

    /**
     * Pops the next started activity, checks that it targets the given class, and returns its
     * intent so a test can build that screen.
     */
    static Intent next(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    @Before
    public void openJobTabOfOrganizationUser() throws Exception {
        // Camera permission is granted up front so scanning opens the capture screen directly; the
        // denial test revokes it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppInfo.login(SDK.newInstance().login("13800000002", "123456", "", Consts.LoginType.phone));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.job_line).performClick();
        job = Robolectric.buildActivity(StartScanActivity.class, next(main, StartScanActivity.class)).setup().get();
        WebView view = job.findViewById(R.id.webView);
        web = shadowOf(view);
        // Robolectric's WebView records loads but runs no page, so the finish callback is invoked
        // by hand to trigger the injection.
        assertEquals("file:///android_asset/index.html", web.getLastLoadedUrl());
        web.getWebViewClient().onPageFinished(view, "file:///android_asset/index.html");
        assertEquals("javascript:androidInjectJavascriptFn('" + AppInfo.getInfo().getCode() + "','','"
                + api.server().apiUrl() + "')", web.getLastLoadedUrl());
        bridge = (StartScanActivity.CourseList) web.getJavascriptInterface("NativeBridge");
        // The page's render-finished call is what hides the loading indicator.
        bridge.renderFinish("{}");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, job.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void scanReturnsTheQrTextToThePage() throws Exception {
        // Reads the whole asset as one string: the \A delimiter matches only at the start of
        // input, so next() returns everything.
        String page = new Scanner(job.getAssets().open("index.html"), "UTF-8").useDelimiter("\\A").next();
        // Every method exposed to JavaScript must be named in quotes in the asset page, which
        // keeps the page and the bridge in step.
        for (Method m : StartScanActivity.CourseList.class.getMethods())
            if (m.isAnnotationPresent(JavascriptInterface.class))
                assertTrue(m.getName(), page.contains("'" + m.getName() + "'"));
        assertTrue(page.contains("function androidInjectJavascriptFn(") && page.contains("var $app = {$store: {dispatch:"));

        bridge.scancode("{}");
        ShadowActivity.IntentForResult scan = shadowOf(job).getNextStartedActivityForResult();
        // The scan is started for result with request code 12.
        assertEquals(12, scan.requestCode);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        // Creating the surface by hand is what opens the camera in the capture screen, whose
        // SurfaceView is the first child of its content root.
        capture.surfaceCreated(((SurfaceView) root.getChildAt(0)).getHolder());
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The text holds an apostrophe to test escaping in the returned JavaScript string.
        BitMatrix qr = new QRCodeWriter().encode("ORDER-7'A", BarcodeFormat.QR_CODE, size.width, size.height);
        // An NV21 frame is a full luminance plane followed by interleaved chroma at a quarter of
        // the pixels per component, so it takes width*height*3/2 bytes; a 640 by 480 preview gives
        // 307200 luminance bytes and 460800 in all.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Only the luminance plane is filled, with dark modules as 0 and light ones as 255; the
        // chroma bytes stay zero.
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                nv21[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
        // Feeds the frame to the capture screen's preview callback as the camera would.
        shadowOf(camera).invokePreviewCallback(nv21);
        ApiServerRule.await(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        shadowOf(job).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        // The apostrophe comes back escaped as \' so it cannot end the single-quoted JavaScript
        // string.
        assertEquals(BACK + "'scancode',param:'ORDER-7\\'A'})", web.getLastLoadedUrl());
    }

    @Test
    public void pickerSharesNextPageAndClose() throws Exception {
        // Registers the Media provider from AmendActivityTest under "media" for the photo steps.
        Robolectric.buildContentProvider(AmendActivityTest.Media.class).create("media");
        bridge.imagePicker("{\"type\":\"takePhoto\"}");
        ShadowActivity.IntentForResult take = shadowOf(job).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
        // A camera result has no data; the screen then starts a crop whose data is the photo file.
        shadowOf(job).receiveResult(take.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(job).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(PhotoTakeHelper.getPhotoTake()), crop.intent.getData());
        Bitmap picture = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        // The crop returns the picture as the "data" extra, which reaches the page as the base64
        // of that bitmap.
        shadowOf(job).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        assertEquals(BACK + "'pictureBase64',param:'data:image/jpg;base64," + Base64Utils.bitmapToBase64(picture) + "'})",
                web.getLastLoadedUrl());

        bridge.imagePicker("{\"type\":\"album\"}");
        ShadowActivity.IntentForResult pick = shadowOf(job).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        shadowOf(job).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        // A picked album image is passed on to the next start-for-result, with the chosen URI as
        // its data.
        assertEquals(chosen, shadowOf(job).getNextStartedActivityForResult().intent.getData());

        // Listeners on both share platforms are cleared first, so only the one the share call sets
        // is non-null afterwards.
        ShareSDK.getPlatform(Wechat.NAME).setPlatformActionListener(null);
        ShareSDK.getPlatform(WechatMoments.NAME).setPlatformActionListener(null);
        bridge.shareToWechat("{\"title\":\"工作台\",\"image\":\"\",\"url\":\"http://127.0.0.1:1/s\",\"scene\":\"SESSION\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Scene SESSION sets a listener on the Wechat platform and leaves WechatMoments untouched.
        assertNotNull(ShareSDK.getPlatform(Wechat.NAME).getPlatformActionListener());
        assertNull(ShareSDK.getPlatform(WechatMoments.NAME).getPlatformActionListener());

        String shop = api.server().apiUrl() + "/dlbedu/#/shop?code=1";
        bridge.nextPageDlb("{\"title\":\"店铺\",\"url\":\"" + shop + "\"}");
        // The next-page call opens the shop screen, which loads the given URL.
        ShopWebActivity next = Robolectric.buildActivity(ShopWebActivity.class, next(job, ShopWebActivity.class)).setup().get();
        assertEquals(shop, shadowOf((WebView) next.findViewById(R.id.webView)).getLastLoadedUrl());

        // Closing from the page and tapping the top-left view both lead to MainActivity.
        bridge.colseDlb("{}");
        next(job, MainActivity.class);
        job.findViewById(R.id.top_left).performClick();
        next(job, MainActivity.class);
    }

    @Test
    public void refusedCameraOrCancelledScanSendNothing() {
        // With permission denied, scancode asks for it instead of opening the capture screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        bridge.scancode("{}");
        ShadowActivity.PermissionsRequest asked = shadowOf(job).getLastRequestedPermission();
        // Reports the denial back to the screen as the system would.
        job.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("没有相机权限，请在设置中开启", ShadowToast.getTextOfLatestToast());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(job).getNextStartedActivityForResult().intent.getAction());

        // Saved so the final check can show that a cancelled scan sent nothing to the page.
        String before = web.getLastLoadedUrl();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        bridge.scancode("{}");
        ShadowActivity.IntentForResult scan = shadowOf(job).getNextStartedActivityForResult();
        assertEquals(12, scan.requestCode);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // Back in the capture screen ends it with RESULT_CANCELED.
        capture.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
        shadowOf(job).receiveResult(scan.intent, Activity.RESULT_CANCELED, shadowOf(capture).getResultIntent());
        assertEquals(before, web.getLastLoadedUrl());
    }
}
