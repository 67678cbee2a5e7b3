/*
 * Hosts an organization's site in a web view whose header fades in as the page scrolls, and lets
 * the page open native screens. initView reads organizationId and title from the intent extras and
 * configures the web view. It exposes CourseList to scripts as NativeBridge and loads the site URL
 * built from the id. PicClient keeps same-host links inside the web view, hands other links to the
 * system, shows the spinner when a page starts, and gives site pages AppInfo's host once they
 * finish loading. Bridge calls post messages to MyHandler, which shows or hides the menu button
 * and the spinner, so handler must already be created by initData.
 */
package eher.edu.c.ui.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;

import eher.edu.c.R;
import eher.edu.c.base.AppContext;
import eher.edu.c.base.BaseActivity;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.helper.UrlHelp;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.support.sdk.bean.BaseBean;
import eher.edu.c.ui.activity.WebSiteActivity;
import eher.edu.c.ui.detail.DetailTabsFragment;
import eher.edu.c.utils.TLog;
import eher.edu.c.widget.ObservableWebView;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.json.JSONException;
import org.json.JSONObject;

public class WebsiteMainActivity extends BaseActivity {

    private int height;
    /**
     * Set from the intent extras in initView. It builds the site URL, supplies the host that
     * isSiteUrl compares links against, and is sent by GetInfoTask.
     */
    private String organizationId;
    @Bind(R.id.rl_content)
    RelativeLayout rl_content;
    @Bind(R.id.back)
    LinearLayout back;
    @Bind(R.id.right)
    LinearLayout right;
    @Bind(R.id.webView)
    ObservableWebView webView;
    @Bind(R.id.top_re)
    RelativeLayout top_re;
    @Bind(R.id.image_back)
    ImageView image_back;
    @Bind(R.id.image_right)
    ImageView image_right;
    @Bind(R.id.top_title)
    TextView top_title;
    private String title;
    /**
     * 显示右上角菜单，隐藏右上角菜单，隐藏加载框
     */
    private static final int MSG_AUTH_SHOW = 0x01;
    private static final int MSG_AUTH_HIDE = 0x02;
    private static final int MSG_AUTH_DISS = 0x03;
    /**
     * Holds the same view that is bound to top_re.
     */
    private View layoutHead;

    @Bind(R.id.progress)
    RelativeLayout progress;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_website_main;


    }

    @Override
    public void initData() {
        // A Handler built with no looper binds to the looper of the thread that calls initData.
        // The CourseList bridge methods dereference this field, so it must be set before the page
        // calls them.
        handler = new MyHandler();


    }

    @SuppressWarnings("deprecation")
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public void initView() {
        // With no extras, organizationId and title both stay null, and the title text is set to
        // null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            organizationId = bundle.getString("organizationId");
            title = bundle.getString("title");
        }
        top_title.setText(title);
        // The title starts fully transparent, matching the header background alpha of 0 set below.
        // At scroll position 0 only the icons are visible.
        top_title.setTextColor(Color.argb(0, 0, 210, 236));

        layoutHead = findViewById(R.id.top_re);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        // 增加接口方法,让 html 可以调用
        // NativeBridge 为把JsObject注入到JS中对应的对象名；
        webView.addJavascriptInterface(new CourseList(), "NativeBridge");

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(false);

        TLog.log("dddd=" + UrlHelp.getsite(organizationId ));
        webView.loadUrl(UrlHelp.getsite(organizationId ));
        webView.setWebViewClient(new PicClient());
        // mutate gives this view its own copy of the background drawable, so changing its alpha
        // does not affect other users of the same drawable resource.
        top_re.getBackground().mutate().setAlpha(0);
        // 标题栏随滚动渐显，超过 400 后完全不透明
        webView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            public void onScrollChanged(int l, int t, int oldl, int oldt, int virtualheight) {
                // Header fades in over the first 400 px of scroll. At t = 200 the alpha is 255 *
                // 200 / 400 = 127, and the icons switch past that point. Above 400 the background
                // and the title are opaque.
                if (t <= 400) {
                    // For t = 100, alpha is 0.25 and variation is 63.75, which is truncated to 63
                    // for the title. The background uses integer math: 255 * 100 / 400 = 63.
                    float alpha = (float) t / 400;
                    float variation = alpha * 255;
                    if (t <= 200) {
                        image_back.setImageResource(R.mipmap.business_college_left);
                        image_right.setImageResource(R.mipmap.business_college_more);
                    } else {
                        image_back.setImageResource(R.mipmap.return_btn);
                        image_right.setImageResource(R.mipmap.b_college_more);
                    }
                    // Multiplying before dividing keeps the result in 0..255 for t in 0..400.
                    // Dividing first would give 0 for every t below 400.
                    top_re.getBackground().mutate().setAlpha(255 * t / 400);
                    top_title.setTextColor(Color.argb((int) variation, 0, 210, 236));
                } else {
                    image_back.setImageResource(R.mipmap.return_btn);
                    image_right.setImageResource(R.mipmap.b_college_more);
                    top_re.getBackground().mutate().setAlpha(255);
                    top_title.setTextColor(Color.argb(255, 0, 210, 236));
                }
            }
        });
    }

    /**
     * Looks up the platform status_bar_height dimension by name. getIdentifier returns 0 when the
     * resource does not exist, and the method then returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onPause() {
        webView.onPause();
        // Uses the same title as the onPageStart call in onResume, so both calls refer to the same
        // page name.
        StatService.onPageEnd(this, title);
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        StatService.onPageStart(this, title);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The web view is detached from rl_content before it is destroyed. It is then set to null,
        // so a repeated call skips this block.
        super.onDestroy();
        if (webView != null) {
            rl_content.removeView(webView);
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @OnClick({R.id.right, R.id.back})
    void onclik(View view) {
        switch (view.getId()) {
            case R.id.right:
                // Runs script in the loaded page that dispatches the nativeCallJs action with
                // fnname showMenu. It only works if the page defines $app with a store.
                String urls = "javascript:$app.$store.dispatch('nativeCallJs',{fnname:'showMenu',param:{}})";
                webView.loadUrl(urls);
                break;
            case R.id.back:
                // Back first walks the web view's history and closes the activity only when there
                // is none left. onKeyDown does the same for the hardware back key.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * A URL counts as on-site only when its scheme is http or https and its host matches the host
     * of the site URL for organizationId, ignoring case. A same-host link written in upper case
     * therefore matches, while a mailto link or another host returns false. If the site URL has no
     * host, nothing matches.
     */
    private boolean isSiteUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String host = uri.getHost();
        String siteHost = Uri.parse(UrlHelp.getsite(organizationId)).getHost();
        return host != null && host.equalsIgnoreCase(siteHost);
    }

    class PicClient extends WebViewClient {
        /**
         * Returning true for every URL means the web view never navigates on its own. Site URLs
         * are loaded explicitly, others go to ACTION_VIEW, and a null URL does nothing.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                if (isSiteUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        // If no installed app can handle the URL, the exception is printed and the
                        // link is dropped.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only site pages receive AppInfo's host through androidInjectJavascriptFn, which the
            // page itself must define. Off-site pages never receive it.
            if (isSiteUrl(url)) {
                String jsToken = "javascript:androidInjectJavascriptFn('" + AppInfo.getHost() + "')";
                view.loadUrl(jsToken);
            }
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The spinner is shown on every page start, including site links loaded from
            // shouldOverrideUrlLoading.
            progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a like-follow request for the current employee and organizationId in the background.
     * onSuccess and onFailure only call the base class, so the returned BaseBean is not used here.
     */
    class GetInfoTask extends WorkTask<Void, Void, BaseBean> {

        protected void onPrepare() {
            super.onPrepare();
        }

        @Override
        public BaseBean workInBackground(Void... params) throws TaskException {
            return SDK.newInstance().likeFollow(AppContext.getEmployeeId(), organizationId);
        }

        @Override
        protected void onSuccess(BaseBean info) {
            super.onSuccess(info);

        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When there is no history, finish is called and the event still falls through to
        // super.onKeyDown instead of returning true.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 与js交互时用到的方法，在js里直接调用的
    public final class CourseList {
        // 进入全部课程列表页面
        @JavascriptInterface
        public void courseList(String json) {
            // Each bridge method parses its argument as a JSON object. Malformed JSON or a missing
            // key throws JSONException, which is printed, and the call then does nothing.
            try {
                JSONObject jsonObject = new JSONObject(json);
                // This organizationId comes from the page and shadows the activity's field, so the
                // course list opened can belong to a different organization.
                String organizationId = jsonObject.getString("organizationId");
                ExcellentFragment.launch(WebsiteMainActivity.this, organizationId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 显示富文本页面
        @JavascriptInterface
        public void toRichHtml(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String url = jsonObject.getString("url");
                String title = jsonObject.getString("title");
                String type = jsonObject.getString("type");
                // Type "url" sets istrue to 0 and any other type sets it to 1. The two intents
                // differ only in that extra.
                if ("url".equals(type)) {
                    Intent intent = new Intent(WebsiteMainActivity.this, WebSiteActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    intent.putExtra("istrue", 0);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(WebsiteMainActivity.this, WebSiteActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    intent.putExtra("istrue", 1);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }

        // 商品详情页面
        @JavascriptInterface
        public void goodsDetail(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String bProductElementId = jsonObject.getString("bProductElementId");
                // The productName value is discarded, but a missing key still throws, so no detail
                // screen opens.
                jsonObject.getString("productName");
                DetailTabsFragment.launch(WebsiteMainActivity.this, bProductElementId, 2);
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }

        @JavascriptInterface
        public void isShowMenu(String json) {
            try {
                // The what field chosen here selects the branch in MyHandler.handleMessage.
                JSONObject jsonObject = new JSONObject(json);
                boolean isShow = jsonObject.getBoolean("show");
                if (isShow) {
                    //  显示右上角菜单
                    Message msg = new Message();
                    // A missing or non-boolean "show" key throws, and the menu is left as it is.
                    msg.what = MSG_AUTH_SHOW;
                    handler.sendMessage(msg);
                } else {
                    //  隐藏右上角菜单
                    Message msg = new Message();
                    msg.what = MSG_AUTH_HIDE;
                    handler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //loading消失
        @JavascriptInterface
        public void renderFinish(String json) {
            Message msg = new Message();
            // The json argument is ignored. This is the only place the spinner shown in
            // onPageStarted is hidden, so it stays up until the page calls it.
            msg.what = MSG_AUTH_DISS;
            handler.sendMessage(msg);
        }

    }

    /**
     * Created in initData. The CourseList methods send messages to it without checking for null.
     */
    private MyHandler handler;

    class MyHandler extends Handler {
        /**
         * Binds to the looper of the thread that constructs the handler.
         */
        public MyHandler() {
        }

        public MyHandler(Looper loop) {
            super(loop);
        }

        /**
         * Runs on the thread whose looper this handler was built with. The bridge calls arrive off
         * the UI thread, so view changes go through here.
         */
        @Override
        public void handleMessage(Message msg) {
            // A message whose what matches no case is ignored.
            switch (msg.what) {
                case MSG_AUTH_SHOW:
                    right.setVisibility(View.VISIBLE);
                    break;

                case MSG_AUTH_HIDE:
                    right.setVisibility(View.GONE);
                    break;
                case MSG_AUTH_DISS:
                    progress.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
