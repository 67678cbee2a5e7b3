/*
 * Shows the page from UrlHelp.getenroll() in a JavaScript-enabled TinyWebView hosted by
 * ContainerActivity. The title bar's back button and the system back key both step back through
 * the page history before leaving the screen. Lifecycle calls are forwarded to the WebView around
 * the analytics page timing, and onDestroy detaches and destroys the WebView.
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
import android.widget.Toast;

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
 * @描述: 现场试听申请
 */

public class MyEnrollFragment extends ABaseFragment  {

    @ViewInject(id = R.id.webView)
    TinyWebView webView;

    @ViewInject(id = R.id.top_title)
    TextView top_title;

    @ViewInject(id = R.id.top_left)
    LinearLayout top_left;
    @ViewInject(id = R.id.rl_content)
    RelativeLayout rl_content;


    public static MyEnrollFragment newInstance() {
        MyEnrollFragment fragment = new MyEnrollFragment();
        return fragment;
    }

    /**
     * Opens this fragment inside ContainerActivity with no arguments.
     */
    public static void launch(Activity from) {
        ContainerActivity.launch(from, MyEnrollFragment.class, null);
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
        top_title.setText("现场试听申请");
        // Settings are applied before loadUrl. Wide viewport together with overview mode fits the
        // page to the screen width, and zoom is switched off.
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setAppCacheEnabled(true);
        //设置网页布局类型：
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(false); // 禁止缩放
        webView.loadUrl(UrlHelp.getenroll());
        webView.setWebViewClient(new PicClientd());

    }

    @Override
    public void onPause() {
        webView.onPause();
        StatService.onPageEnd(getActivity(), "我的报名");
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        StatService.onPageStart(getActivity(), "我的报名");
        super.onResume();
    }

    /**
     * Detaches the WebView from rl_content, clears its cache including disk files, destroys it and
     * nulls the field; the null check stops a second call from touching a destroyed view.
     */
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
     * With page history, the button goes back one page; without it, the hosting activity finishes.
     */
    @OnClick({R.id.top_left})
    void onclik(View v) {
        switch (v.getId()) {
            case R.id.top_left:
                if (webView.canGoBack()) {//返回上一个页面
                    webView.goBack();
                } else {//退出Activity
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Returns true when WebView history consumed the back press, and defers to the base fragment
     * only when there is no page to return to.
     */
    @Override
    public boolean onBackClick() {
        if (webView.canGoBack())
            webView.goBack();// 返回前一个页面
        else
            return super.onBackClick();
        return true;
    }

    public final class JavascriptInteerface {

        @JavascriptInterface
        public void addComment(String s) {
            Toast.makeText(getActivity(), "这是java代码的Test方法", Toast.LENGTH_LONG).show();
        }

    }


}
