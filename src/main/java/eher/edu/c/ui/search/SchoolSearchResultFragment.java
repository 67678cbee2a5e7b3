package eher.edu.c.ui.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import eher.edu.c.R;
import eher.edu.c.helper.UrlHelp;
import eher.edu.c.ui.base.AWebviewFragment;
import eher.edu.c.ui.container.ContainerActivity;
import eher.edu.c.ui.fragment.WebsiteMainActivity;
import eher.edu.c.utils.PicClientd;

import org.aisen.android.ui.activity.container.FragmentArgs;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a school's search results as a web page chosen by the school code, and lets that page open
 * an organization's native site screen. onViewCreated runs the parent setup and then configures
 * the WebView: JavaScript on, wide viewport with overview mode, single-column layout, no zoom, a
 * PicClientd client, and an ExamDetail object exposed to scripts as NativeBridge. The title and
 * URL come from the launch arguments through webTitle and webUrl.
 */
public class SchoolSearchResultFragment extends AWebviewFragment {

    /**
     * schoolName becomes the title argument and schoolCode the code argument that webUrl reads.
     */
    public static void launch(Activity from, String schoolName, String schoolCode) {
        FragmentArgs args = new FragmentArgs();
        args.add("title", schoolName);
        args.add("code", schoolCode);

        ContainerActivity.launch(from, SchoolSearchResultFragment.class, args);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public void initView() {
        WebSettings webSetting = webview.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);// 设置使用wideviewport
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        // Page scripts call this object as NativeBridge; only its methods marked with
        // JavascriptInterface can be called.
        webview.addJavascriptInterface(new ExamDetail(), "NativeBridge");
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setSupportZoom(false);// 不支持缩放
        webview.setWebViewClient(new PicClientd());
    }

    @Override
    public int inflateContentView() {
        return R.layout.ui_webview_withtitle;
    }

    @Override
    protected String webTitle() {
        return getArguments().getString("title");
    }

    @Override
    protected String webUrl() {
        // The code argument from launch is turned into the page address by UrlHelp.getSchoolList.
        return UrlHelp.getSchoolList(getArguments().getString("code"));
    }

    public final class ExamDetail {

        @JavascriptInterface
        public void mWebsite(String organziation) {
            // Expects JSON text such as {"organizationId":"12","organizationName":"A"}. Malformed
            // text or a missing key throws a JSONException, which is printed, and then no screen
            // is opened.
            try {
                JSONObject data = new JSONObject(organziation);
                String organizationId = data.getString("organizationId");
                String organizationName = data.getString("organizationName");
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
