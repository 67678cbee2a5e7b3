/*
 * Shows the purchase-record page from UrlHelp.getBuyRecord() in a WebView and lets the page open a
 * native product detail screen. initView sets the title, configures the WebView, registers a
 * GoodsDetail object as NativeBridge, logs the URL and loads it. A page call to goodsDetail passes
 * JSON whose bProductElementId is handed to DetailTabsFragment.launch. Back presses walk WebView
 * history before leaving. Lifecycle calls are forwarded to the WebView and to StatService, and the
 * WebView is detached and destroyed in onDestroy.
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
import eher.edu.c.ui.detail.DetailTabsFragment;
import eher.edu.c.utils.PicClientd;
import eher.edu.c.utils.TLog;
import eher.edu.c.widget.TinyWebView;

import org.aisen.android.support.inject.OnClick;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.ABaseFragment;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * webView内容页面展示
 */
public class BuyRecordFragment extends ABaseFragment {


    @ViewInject(id = R.id.top_left)
    LinearLayout top_left;

    @ViewInject(id = R.id.top_title)
    TextView top_title;

    @ViewInject(id = R.id.webView)
    TinyWebView webView;

    @ViewInject(id = R.id.rl_content)
    RelativeLayout rl_content;

    /**
     * Builds a bare instance with no arguments; this screen needs none.
     */
    public static BuyRecordFragment newInstance() {
        BuyRecordFragment fragment = new BuyRecordFragment();
        return fragment;
    }

    public static void launch(Activity from) {
        ContainerActivity.launch(from, BuyRecordFragment.class, null);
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
        top_title.setText("购买记录");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        // Registered before the load so the first page can call NativeBridge.goodsDetail.
        webView.addJavascriptInterface(new GoodsDetail(), "NativeBridge");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(false);
        // Logs the target URL before loading it. UrlHelp.getBuyRecord() is called twice, once for
        // the log and once for loadUrl.
        TLog.log("ffff=" + UrlHelp.getBuyRecord());
        webView.loadUrl(UrlHelp.getBuyRecord());
        webView.setWebViewClient(new PicClientd());
    }

    @Override
    public void onPause() {
        // Pauses the WebView before the base class runs, then ends the StatService page under the
        // name used in onResume.
        webView.onPause();
        StatService.onPageEnd(getActivity(), "购买记录");
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        StatService.onPageStart(getActivity(), "购买记录");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Removes the WebView from rl_content, clears its cache including disk files, destroys
            // it and nulls the field, so a second call skips this block.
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

    /**
     * Page-callable bridge. Only the annotated method is visible to page scripts.
     */
    public final class GoodsDetail {
        @JavascriptInterface
        public void goodsDetail(String json) {
            String bProductElementId = "";
            try {
                JSONObject obj = new JSONObject(json);
                // Example: {"bProductElementId":"77"} leads to DetailTabsFragment.launch(activity,
                // "77", 1). If the key is missing, getString throws, the launch is skipped and the
                // stack trace is printed.
                bProductElementId = obj.getString("bProductElementId");
                DetailTabsFragment.launch(getActivity(), bProductElementId, 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

}
