/*
 * Shows the favourites page from UrlHelp.getCollection() in a WebView and opens a native product
 * detail screen when the page asks for it. initView sets the title, turns on JavaScript, DOM
 * storage and the database API, registers a GoodsDetail object as NativeBridge and loads the URL.
 * The page calls goodsDetail with JSON carrying bProductElementId, which goes to
 * DetailTabsFragment.launch. Back handling walks WebView history before leaving. Pause and resume
 * are mirrored to the WebView and StatService, and onDestroy detaches and destroys the WebView.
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
import eher.edu.c.widget.TinyWebView;

import org.aisen.android.support.inject.OnClick;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.ABaseFragment;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * webView内容页面展示
 */
public class CollectFrgment extends ABaseFragment {

    @ViewInject(id = R.id.top_left)
    LinearLayout top_left;

    @ViewInject(id = R.id.top_title)
    TextView top_title;

    @ViewInject(id = R.id.webView)
    TinyWebView webView;
    @ViewInject(id = R.id.rl_content)
    RelativeLayout rl_content;

    public static CollectFrgment newInstance() {
        CollectFrgment fragment = new CollectFrgment();
        return fragment;
    }

    /**
     * Opens this fragment inside ContainerActivity with no fragment arguments.
     */
    public static void launch(Activity from) {
        ContainerActivity.launch(from, CollectFrgment.class, null);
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
        top_title.setText("我的收藏");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        // Of these web screens, only this one enables DOM storage and the database API, so page
        // scripts that rely on them work here.
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Registered before loadUrl so the page sees NativeBridge on its first load.
        webView.addJavascriptInterface(new GoodsDetail(), "NativeBridge");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(false);
        webView.loadUrl(UrlHelp.getCollection());
        webView.setWebViewClient(new PicClientd());
    }

    @Override
    public void onPause() {
        webView.onPause();
        // Pairs with onPageStart in onResume; both calls must use the same page name.
        StatService.onPageEnd(getActivity(), "我的收藏");
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        StatService.onPageStart(getActivity(), "我的收藏");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Detaches, clears the cache including disk files, and destroys the WebView. Nulling
            // the field makes a repeated onDestroy skip this block.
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
                // Steps back one page in the WebView when possible; otherwise it closes the
                // hosting activity directly.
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
        // Returns true after going back in history, which tells the base class the press was
        // handled.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onBackClick();
        }
    }

    public final class GoodsDetail {
        @JavascriptInterface
        public void goodsDetail(String json) {
            String bProductElementId = "";
            try {
                JSONObject obj = new JSONObject(json);
                // Example: {"bProductElementId":"77"} calls DetailTabsFragment.launch(activity,
                // "77", 1). If the key is absent, getString throws, so nothing is launched and the
                // stack trace is printed.
                bProductElementId = obj.getString("bProductElementId");
                DetailTabsFragment.launch(getActivity(),bProductElementId,1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


}
