/*
 * Hosts a single-page web app from the bundled index.html and acts as its native side. The page
 * calls methods on the NativeBridge object to scan codes, take or pick photos, share, open other
 * screens and report that rendering is done. Results come back by loading javascript: URLs that
 * dispatch nativeCallJs into the page's store. Photos arrive either through PhotoUploadHelper's
 * callback or as a BitmapEvent, and both are turned into a base64 data URL. Leaving the screen by
 * Back, the top bar or finish starts MainActivity instead of ending this activity.
 */
package eher.edu.c.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import eher.edu.c.MainActivity;
import eher.edu.c.R;
import eher.edu.c.base.BaseActivity;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.helper.PhotoUploadHelper;
import eher.edu.c.scan.CaptureActivity;
import eher.edu.c.support.eventbus.BitmapEvent;
import eher.edu.c.support.eventbus.BitmapSubscriber;
import eher.edu.c.support.permission.CameraPermissionAction;
import eher.edu.c.utils.Base64Utils;
import eher.edu.c.utils.BaseConfig;
import eher.edu.c.utils.ShareUtil;
import eher.edu.c.widget.TinyWebView;

import org.aisen.android.component.eventbus.NotificationCenter;
import org.aisen.android.support.action.IAction;
import org.aisen.android.support.inject.OnClick;
import org.aisen.android.support.inject.ViewInject;
import org.json.JSONException;
import org.json.JSONObject;

public class StartScanActivity extends BaseActivity {
    @ViewInject(id = R.id.webView)
    TinyWebView webView;
    @ViewInject(id = R.id.top_left)
    LinearLayout top_left;
    @ViewInject(id = R.id.rl_content)
    RelativeLayout rl_content;
    @ViewInject(id = R.id.progress)
    LinearLayout progress;
    @ViewInject(id = R.id.top_layout)
    RelativeLayout top_layout;
    private int index = -1;
    private String  url = "";
    private String  titled = "";
    /**
     * Created in onCreate on the main thread, so its messages are handled there. renderFinish uses
     * it because bridge methods run off the UI thread.
     */
    private MyHandler handler;//动态更新UI
    private static final int MSG_AUTH_SHOW = 1;
    private PhotoUploadHelper uploadHelper;

    /**
     * Must run after setContentView, as onCreate arranges, because it configures the injected
     * webView.
     */
    public void initViewd() {
        Bundle bundle = this.getIntent().getExtras();//.getExtras()得到intent所附带的额外数据
        if (null != bundle) {
             url=bundle.getString("url");
            titled=bundle.getString("title");
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setAppCacheEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB application cache limit kept under the app's
        // cache directory.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(false);// 设置不能缩放
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        // Registering the bridge before loadUrl makes NativeBridge available to the page from its
        // first load.
        webView.addJavascriptInterface(new CourseList(), "NativeBridge");
        webView.loadUrl("file:///android_asset/index.html");


        // The client is set after loadUrl is called. Its onPageStarted and onPageFinished handle
        // the progress view and the start-up injection.
        webView.setWebViewClient(new PicClient());

    }


    @OnClick(value = { R.id.top_left })
    void onlick(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_scan);
        initViewd();
        handler = new MyHandler();
        // The subscription is removed in onDestroy. Between the two, any published BitmapEvent is
        // forwarded to the page by bitmapSubscriber.
        NotificationCenter.defaultCenter().subscriber(BitmapEvent.class, bitmapSubscriber);
        uploadHelper = new PhotoUploadHelper(StartScanActivity.this, new PhotoUploadHelper.CallBack() {
                    @Override
                    public void getBitmap(Bitmap bm) {
                     // Example: a bitmap whose base64 text is ABC becomes a dispatch of
                     // nativeCallJs with fnname pictureBase64 and param data:image/jpg;base64,ABC.
                     String  url ="javascript:$app.$store.dispatch('nativeCallJs',{fnname:'pictureBase64',param:'data:image/jpg;base64,"+Base64Utils.bitmapToBase64(bm)+"'})";
                        webView.loadUrl(url);
                    }
                }
        );
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            rl_content.removeView(webView);
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        NotificationCenter.defaultCenter().unsubscribe(BitmapEvent.class, bitmapSubscriber);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back leaves this activity alive and starts MainActivity on top
        // of it.
        Intent intent = new Intent(StartScanActivity.this,MainActivity.class);
        startActivity(intent);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to uploadHelper first so its photo requests are handled. Request 12 is
        // the scanner started by scancode, and a scan that returns no intent exits early.
        uploadHelper.onActivityResult(requestCode, resultCode, data);
         if (requestCode== 12) {
             if (data == null) {
                 return;
             }
             Bundle bundle = data.getExtras();
             String scanResult = bundle.getString("result");
             // escape the scanned text so it stays inside the JS string literal
             if (scanResult != null) {
                 scanResult = scanResult.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
             }
             // Example: a scan of it's arrives in the page as param:'it\'s' after the escaping
             // above, so the javascript: URL still parses.
             String url = "javascript:$app.$store.dispatch('nativeCallJs',{fnname:'scancode',param:'" + scanResult + "'})";
             webView.loadUrl(url);
         }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Page script calls these as NativeBridge methods on a WebView background thread, and each
     * takes a JSON string. The ones that read fields fall back to empty strings when parsing
     * fails.
     */
    public final class CourseList {
        @JavascriptInterface
        public void scancode(final String json) {
              if (StartScanActivity.this instanceof org.aisen.android.ui.activity.basic.BaseActivity){
                  org.aisen.android.ui.activity.basic.BaseActivity activity = StartScanActivity.this;
                  // doAction is run through IAction with CameraPermissionAction as its
                  // prerequisite. The scanner is started with request code 12, which
                  // onActivityResult matches.
                  new IAction(StartScanActivity.this, new CameraPermissionAction(activity, null)) {

                      @Override
                      public void doAction() {
                          Intent  intent = new Intent(StartScanActivity.this, CaptureActivity.class);
                        startActivityForResult(intent,12);
                      }
                  }.run();
              }

        }
        @JavascriptInterface
        //拍照
        public void imagePicker(final String json) {
            String type ="";
            try {
            JSONObject jsonObject = new JSONObject(json);
                type = jsonObject.getString("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
                // Only the type takePhoto selects startd(0). Any other type, or an empty one when
                // the JSON lacks it, selects startd(1). Both paths go through the camera
                // permission action.
                if (type.equals("takePhoto")){
                    if (StartScanActivity.this instanceof org.aisen.android.ui.activity.basic.BaseActivity){
                        org.aisen.android.ui.activity.basic.BaseActivity activity = StartScanActivity.this;
                        new IAction(StartScanActivity.this, new CameraPermissionAction(activity, null)) {

                            @Override
                            public void doAction() {
                                uploadHelper.startd(0);
                            }
                        }.run();
                    }

                }else {
                    if (StartScanActivity.this instanceof org.aisen.android.ui.activity.basic.BaseActivity){
                        org.aisen.android.ui.activity.basic.BaseActivity activity = StartScanActivity.this;
                        new IAction(StartScanActivity.this, new CameraPermissionAction(activity, null)) {

                            @Override
                            public void doAction() {
                                uploadHelper.startd(1);
                            }
                        }.run();
                    }

                }

        }

        @JavascriptInterface
        public void colseDlb(final String json) {
            Intent  intent = new Intent(StartScanActivity.this, MainActivity.class);
             startActivity(intent);

        }

        @JavascriptInterface
        public void renderFinish(final String json) {
            // The page signals it has rendered, and the message makes MyHandler hide the progress
            // view and the native top bar on the UI thread.
            Message msg = new Message();
            msg.what = MSG_AUTH_SHOW;
            handler.sendMessage(msg);
        }
        @JavascriptInterface
        public void shareToWechat(final String json) {
//            {
//                "title": "分享标题",
//                    "image": "分享图标URL",
//                    "url": "分享链接地址",
//                    "scene": "SESSION|TIMELINE"
//            }
            String title ="",image="",url="",scene="";
            try {
                JSONObject jsonObject = new JSONObject(json);
                   title = jsonObject.getString("title");
                 image = jsonObject.getString("image");
                 url = jsonObject.getString("url");
                scene = jsonObject.getString("scene");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Example: {"title":"T","scene":"TIMELINE"} throws at image, leaving title T and scene
            // empty, so it shares to WechatMoments. Only the exact scene SESSION goes to Wechat.
            if (scene.equals("SESSION")){
                ShareUtil.showShare(StartScanActivity.this, Wechat.NAME, title, "", url, image);
            }else {
                ShareUtil.showShare(StartScanActivity.this, WechatMoments.NAME, title, "", url, image);
            }
        }
        @JavascriptInterface
        public void nextPageDlb(final String json) {
            String  title ="",url="";
            try {
                JSONObject  jsonObject = new JSONObject(json);
                 title = jsonObject.getString("title");
                 url = jsonObject.getString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If parsing fails, ShopWebActivity still starts, with whichever of title and url were
            // read before the failure and empty strings for the rest.
            Intent  intent = new Intent(StartScanActivity.this, ShopWebActivity.class);
            intent.putExtra("title",title);
            intent.putExtra("url",url);

            startActivity(intent);

        }
    }



    // 事件监听类
    private class PicClient extends WebViewClient {
        /**
         * Shows the progress view whenever any page starts loading. renderFinish is what hides it.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progress.setVisibility(LinearLayout.VISIBLE);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every non-null URL is loaded inside this same WebView and true is returned, so no
            // link is handed to another app.
            if (url != null) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only pages from the bundled assets receive the injection. It passes the code from
            // AppInfo, the psd value from BaseConfig (empty if unset) and the current host to
            // androidInjectJavascriptFn.
            if (url == null || !url.startsWith("file:///android_asset/")) {
                return;
            }
            BaseConfig baseConfig=BaseConfig.getInstance(StartScanActivity.this);
             view.loadUrl("javascript:androidInjectJavascriptFn('"+ AppInfo.getInfo().getCode()+"','"+baseConfig.getStringValue("psd","")+"','"+AppInfo.getHost()+"')");
        }

    }

    @Override
    public void finish() {
        // super.finish is never called. The top-bar back and any other finish call open
        // MainActivity and move the whole task to the background, leaving this activity and its
        // subscription in place.
        Intent  intent = new Intent(StartScanActivity.this, MainActivity.class);
        startActivity(intent);
        moveTaskToBack(true);
    }

    //动态刷新UI界面
    class MyHandler extends Handler {

        public MyHandler() {
        }

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // MSG_AUTH_SHOW is the only message handled; others are ignored.
            switch (msg.what) {
                case MSG_AUTH_SHOW:
                    progress.setVisibility(LinearLayout.GONE);
                    top_layout.setVisibility(RelativeLayout.GONE);
                    break;
            }
        }
    }
    /**
     * Built at field initialisation, before onCreate subscribes it. The event's bitmap is sent to
     * the page in the same pictureBase64 format as the upload helper callback.
     */
    private BitmapSubscriber bitmapSubscriber = new BitmapSubscriber() {
        @Override
        public void onEvent(BitmapEvent bitmapEvent) {
        String  urls ="javascript:$app.$store.dispatch('nativeCallJs',{fnname:'pictureBase64',param:'data:image/jpg;base64,"+Base64Utils.bitmapToBase64(bitmapEvent.getBtm())+"'})";
            webView.loadUrl(urls);
        }
    };


}
