package eher.edu.c.ui.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import eher.edu.c.R;
import eher.edu.c.utils.PicClientd;
import eher.edu.c.widget.TinyWebView;

import org.aisen.android.support.inject.OnClick;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.ABaseFragment;

/**
 * Base of a screen that shows one web page under a title bar. The title comes from webTitle() and
 * the page from webUrl(), loaded in requestData, so after the subclass's onViewCreated: a
 * subclass may add its JavaScript bridge to webview there. The back button and the back key go
 * back in the page history first and close the screen from the first page.
 */
public abstract class AWebviewFragment extends ABaseFragment {

    @ViewInject(id = R.id.web)
    protected TinyWebView webview;

    @ViewInject(id = R.id.top_title)
    TextView txtTitle;

    @ViewInject(id = R.id.progressbar)
    ProgressBar progressBar;

    /**
     * The text of the title bar, also the page name sent to the statistics service.
     */
    protected abstract String webTitle();

    /**
     * The address of the page to show.
     */
    protected abstract String webUrl();

    @Override
    public int inflateContentView() {
        return R.layout.ui_webview_withtitle;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);

        if (txtTitle != null) {
            txtTitle.setText(webTitle());
        }

        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(false);
        // Links open inside this web view. A subclass may set its own client instead.
        webview.setWebViewClient(new PicClientd());
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }
            }

        });
    }

    /**
     * Loads webUrl(); runs each time a new view has been created. An empty address loads nothing.
     */
    @Override
    public void requestData() {
        String url = webUrl();
        if (webview != null && !TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }
    }

    @OnClick(R.id.top_left)
    void onTopBackClicked(View view) {
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public boolean onBackClick() {
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onBackClick();
    }

    @Override
    public void onResume() {
        if (webview != null) {
            webview.onResume();
        }
        StatService.onPageStart(getActivity(), webTitle());
        super.onResume();
    }

    @Override
    public void onPause() {
        if (webview != null) {
            webview.onPause();
        }
        // Same name as in onResume, so the statistics service pairs the two events.
        StatService.onPageEnd(getActivity(), webTitle());
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The web view is detached before it is destroyed; a new view gets a new web view.
        if (webview != null) {
            if (webview.getParent() instanceof ViewGroup) {
                ((ViewGroup) webview.getParent()).removeView(webview);
            }
            webview.clearCache(true);
            webview.removeAllViews();
            webview.destroy();
            webview = null;
        }
        super.onDestroyView();
    }

}
