package eher.edu.c.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import eher.edu.c.MainActivity;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.utils.BaseConfig;
import eher.edu.c.utils.PicClientd;
import eher.edu.c.widget.TinyWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A further page of the shop (the web app of StartScanActivity), opened by its nextPageDlb call
 * with the extras "url" and "title". The page can open a further page the same way, or close the
 * shop with colseDlb. Pages of the bundled web app get the user's login like in
 * StartScanActivity.
 */
public class ShopWebActivity extends WebPageActivity {

    @Override
    protected String pageTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    protected String pageUrl() {
        return getIntent().getStringExtra("url");
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    protected void setUpWebView(TinyWebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new ShopBridge(), "NativeBridge");
        webView.setWebViewClient(new ShopClient());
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
