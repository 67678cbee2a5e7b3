/*
 * Shows the page from UrlHelp.getAttention() in a WebView and lets that page open a native screen
 * for one organization. initView, run from onViewCreated, sets the title, configures the WebView,
 * registers an MWebsite object as NativeBridge and then loads the URL. When the page calls
 * mWebsite with JSON, the fragment reads organizationId and organizationName and starts
 * WebsiteMainActivity with them. Back handling and lifecycle follow the same pattern as the other
 * web screens: history first, then leave; pause and resume go to the WebView and StatService;
 * destroy detaches and destroys the WebView.
 */
package eher.edu.c.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * webView内容页面展示
 */
public class AttentionFragment extends ABaseFragment {

    @ViewInject(id = R.id.top_left)
    LinearLayout top_left;

    @ViewInject(id = R.id.top_title)
    TextView top_title;

    /**
     * Assigned by injection and set to null in onDestroy. Code that runs after destruction must
     * not assume it is present.
     */
    @ViewInject(id = R.id.webView)
    TinyWebView webView;
    @ViewInject(id = R.id.rl_content)
    RelativeLayout rl_content;



    public static AttentionFragment newInstance() {
        AttentionFragment fragment = new AttentionFragment();
        return fragment;
    }

    public static void launch(Activity from) {
        ContainerActivity.launch(from, AttentionFragment.class, null);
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
        top_title.setText("我的关注");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        // Added before loadUrl, so the loaded page can already call NativeBridge.mWebsite.
        webView.addJavascriptInterface(new MWebsite(), "NativeBridge");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(false);
        webView.loadUrl(UrlHelp.getAttention());
        webView.setWebViewClient(new PicClientd());
    }

    @Override
    public void onPause() {
        webView.onPause();
        StatService.onPageEnd(getActivity(), "我的关注");
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        // Starts StatService timing under the same name that onPause ends, so the two calls pair
        // up.
        StatService.onPageStart(getActivity(), "我的关注");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Removing the WebView from its parent before destroy means it is no longer attached
            // when it is torn down. Clearing the cache with true also drops disk files.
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

    public final class MWebsite {
        @JavascriptInterface
        public void mWebsite(String json) {
            String organizationId = "";
            String organizationName = "";
            try {
                JSONObject obj = new JSONObject(json);
                // getString throws JSONException when a key is missing, so the launch is skipped
                // and only the stack trace is printed. Example:
                // {"organizationId":"12","organizationName":"Art"} starts WebsiteMainActivity with
                // extra organizationId "12" and extra title "Art".
                organizationId = obj.getString("organizationId");
                organizationName = obj.getString("organizationName");
                Intent intent = new Intent(getActivity(), WebsiteMainActivity.class);
                intent.putExtra("organizationId", organizationId);
                intent.putExtra("title", organizationName);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

}
