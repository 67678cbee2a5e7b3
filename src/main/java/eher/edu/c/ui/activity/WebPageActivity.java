/*
 * Shows a page that a subclass names, inside a web view under a title bar, and ties that web view
 * to the activity's life cycle. initView first applies the shared settings, then calls
 * setUpWebView, and only then loads the address, so a client or bridge that a subclass installs is
 * already in place for the first page. The title-bar arrow and the back key both step back through
 * the page history. Resume and pause are passed on to the web view, and onDestroy detaches and
 * destroys it.
 */
package eher.edu.c.ui.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eher.edu.c.R;
import eher.edu.c.base.BaseActivity;
import eher.edu.c.utils.PicClientd;
import eher.edu.c.widget.TinyWebView;

import org.aisen.android.support.inject.OnClick;
import org.aisen.android.support.inject.ViewInject;

/**
 * A web page under a title bar (webdetail_activity), shared by the screens that only show a page:
 * pageTitle() and pageUrl() name it (an empty address loads nothing), setUpWebView() adds what a
 * page needs beyond the common settings. Back goes back in the page history first.
 */
public abstract class WebPageActivity extends BaseActivity {

    @ViewInject(id = R.id.webView)
    TinyWebView webView;
    @ViewInject(id = R.id.rl_content)
    RelativeLayout rl_content;
    @ViewInject(id = R.id.top_left)
    LinearLayout top_left;
    @ViewInject(id = R.id.top_title)
    TextView top_title;

    protected abstract String pageTitle();

    protected abstract String pageUrl();

    /** Links stay in the page. */
    protected void setUpWebView(TinyWebView webView) {
        webView.setWebViewClient(new PicClientd());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.webdetail_activity;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        top_title.setText(pageTitle());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(false);
        // Called after the shared settings, so an override can change or add to them
        // (ShopWebActivity turns on file access and DOM storage this way). Called before loading,
        // so the subclass's client already handles the first page.
        setUpWebView(webView);
        String url = pageUrl();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @OnClick(R.id.top_left)
    void onclick(View view) {
        // With no history left, for example on the first page, the arrow closes the screen
        // instead.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // webView is null once onDestroy has run, so this check keeps a late key event from
        // failing. Returning true consumes the key, which keeps the activity open while there is
        // history.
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
        // The null check, together with setting the field to null at the end, means a second pass
        // does nothing, and onKeyDown can tell that the view is gone.
        if (webView != null) {
            // The view is taken out of the layout before it is destroyed, so no destroyed view
            // stays attached to rl_content.
            rl_content.removeView(webView);
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

}
