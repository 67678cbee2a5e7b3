package eher.edu.c.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eher.edu.c.MainActivity;
import eher.edu.c.R;
import eher.edu.c.base.BaseActivity;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.utils.BaseConfig;
import eher.edu.c.utils.PicClientd;
import eher.edu.c.widget.TinyWebView;

import org.aisen.android.support.inject.OnClick;
import org.aisen.android.support.inject.ViewInject;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A further page of the shop (the web app of StartScanActivity), opened by its nextPageDlb call
 * with the extras "url" and "title". The page can open a further page the same way, or close the
 * shop with colseDlb. Pages of the bundled web app get the user's login like in
 * StartScanActivity.
 */
public class ShopWebActivity extends BaseActivity {

    @ViewInject(id = R.id.webView)
    TinyWebView webView;
    @ViewInject(id = R.id.rl_content)
    RelativeLayout rl_content;
    @ViewInject(id = R.id.top_left)
    LinearLayout top_left;
    @ViewInject(id = R.id.top_title)
    TextView top_title;

    private String url = "";
    private String title = "";

    @Override
    protected int getLayoutId() {
        return R.layout.webdetail_activity;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
            title = bundle.getString("title");
        }
        top_title.setText(title);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(false);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new ShopBridge(), "NativeBridge");
        webView.setWebViewClient(new ShopClient());
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @OnClick(R.id.top_left)
    void onclick(View view) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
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
    }

    /**
     * Links stay in this web view. Pages of the bundled web app are handed the user's code,
     * password and server address once loaded, as StartScanActivity does.
     */
    private class ShopClient extends PicClientd {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (url == null || !url.startsWith("file:///android_asset/") || AppInfo.getInfo() == null) {
                return;
            }
            BaseConfig baseConfig = BaseConfig.getInstance(ShopWebActivity.this);
            view.loadUrl("javascript:androidInjectJavascriptFn('" + AppInfo.getInfo().getCode() + "','"
                    + baseConfig.getStringValue("psd", "") + "','" + AppInfo.getHost() + "')");
        }

    }

    public final class ShopBridge {

        /**
         * Opens the page given as {"title": ..., "url": ...} in a new ShopWebActivity.
         */
        @JavascriptInterface
        public void nextPageDlb(String json) {
            String nextTitle = "";
            String nextUrl = "";
            try {
                JSONObject obj = new JSONObject(json);
                nextTitle = obj.getString("title");
                nextUrl = obj.getString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(ShopWebActivity.this, ShopWebActivity.class);
            intent.putExtra("title", nextTitle);
            intent.putExtra("url", nextUrl);
            startActivity(intent);
        }

        /**
         * Leaves the shop for the main screen.
         */
        @JavascriptInterface
        public void colseDlb(String json) {
            startActivity(new Intent(ShopWebActivity.this, MainActivity.class));
            finish();
        }

    }

}
