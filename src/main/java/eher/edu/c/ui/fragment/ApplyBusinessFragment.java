/*
 * Shows the page from UrlHelp.getApply() in a WebView inside the shared webdetail_fragment layout,
 * opened through ContainerActivity. onViewCreated runs initView, which sets the title, configures
 * the WebView and exposes a CourseList object to the page as NativeBridge. The page calls
 * successfulApplication on that object to close the screen. The top-left control and the system
 * back both step back through the WebView history first and leave the screen only when there is no
 * history left. Pause and resume are forwarded to the WebView and to StatService page timing, and
 * onDestroy tears the WebView down.
 */
package eher.edu.c.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import eher.edu.c.R;
import eher.edu.c.helper.UrlHelp;
import eher.edu.c.ui.container.ContainerActivity;
import eher.edu.c.utils.PicClientd;
import eher.edu.c.widget.TinyWebView;

import org.aisen.android.support.inject.OnClick;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.ABaseFragment;

/**
 * 申请创业基金
 */
public class ApplyBusinessFragment extends ABaseFragment {

    @ViewInject(id = R.id.top_left)
    LinearLayout top_left;

    @ViewInject(id = R.id.top_title)
    TextView top_title;

    @ViewInject(id = R.id.webView)
    TinyWebView webView;

    @ViewInject(id = R.id.rl_content)
    RelativeLayout rl_content;


    public static ApplyBusinessFragment newInstance() {
        ApplyBusinessFragment fragment = new ApplyBusinessFragment();
        return fragment;
    }

    /**
     * Starts the container activity hosting this fragment, with no arguments.
     */
    public static void launch(Activity from) {
        ContainerActivity.launch(from, ApplyBusinessFragment.class, null);
    }

    @Override
    public int inflateContentView() {
        return R.layout.webdetail_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public void initView() {
        top_title.setText("申请创业基金");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        // Registered before loadUrl so that the first page load can already see the NativeBridge
        // object.
        webView.addJavascriptInterface(new CourseList(), "NativeBridge");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(false);
        webView.loadUrl(UrlHelp.getApply());
        webView.setWebViewClient(new PicClientd());
    }

    @Override
    public void onPause() {
        webView.onPause();
        // The page name must match the one passed to onPageStart in onResume so StatService can
        // pair start and end.
        StatService.onPageEnd(getActivity(), "申请创业基金");
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        StatService.onPageStart(getActivity(), "申请创业基金");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is detached from rl_content before it is destroyed, so it is no longer
            // in the view tree. Setting the field to null makes a repeated call skip this block.
            rl_content.removeView(webView);
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }


    @OnClick(R.id.top_left)
    void onclik(View v) {
        switch (v.getId()) {
            case R.id.top_left:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public boolean onBackClick() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onBackClick();
        }
    }

    public final class CourseList {
        @JavascriptInterface
        public void successfulApplication(String json) {
            getActivity().finish();
        }
    }

}
