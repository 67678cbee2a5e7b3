/*
 * Shows the exam list for one product element in a WebView and opens ExamActivity for an exam
 * chosen on the page. launch stores bProductElementId in the fragment arguments, onCreate reads it
 * back, and initView, called from onViewCreated, uses it to build the URL with
 * UrlHelp.getToexamList. The page calls NativeBridge.examDetail with JSON holding url and title,
 * which become the path and title extras of ExamActivity. Back handling walks WebView history
 * first. Pause and resume go to the WebView and StatService, and onDestroy detaches and destroys
 * the WebView without clearing its cache.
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
import eher.edu.c.ui.activity.ExamActivity;
import eher.edu.c.ui.container.ContainerActivity;
import eher.edu.c.utils.PicClientd;
import eher.edu.c.utils.TLog;
import eher.edu.c.widget.TinyWebView;

import org.aisen.android.support.inject.OnClick;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.activity.container.FragmentArgs;
import org.aisen.android.ui.fragment.ABaseFragment;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamFragment extends ABaseFragment {

    /**
     * Filled in onCreate, which runs before onViewCreated, so it is already set when initView
     * builds the exam URL.
     */
    private String bProductElementId;

    @ViewInject(id = R.id.top_left)
    LinearLayout top_left;

    @ViewInject(id = R.id.top_title)
    TextView top_title;

    @ViewInject(id = R.id.webView)
    TinyWebView webView;
    @ViewInject(id = R.id.rl_content)
    RelativeLayout rl_content;



    /**
     * Puts the id under the key "bProductElementId", the same key onCreate reads back from
     * getArguments.
     */
    public static void launch(Activity from, String bProductElementId) {
        FragmentArgs args = new FragmentArgs();
        args.add("bProductElementId", bProductElementId);

        ContainerActivity.launch(from, ExamFragment.class, args);
    }

    @Override
    public int inflateContentView() {
        return R.layout.webdetail_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the id back from the arguments that launch placed in FragmentArgs.
        bProductElementId = getArguments().getString("bProductElementId");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public void initView() {
        top_title.setText("考试");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        // Registered before loadUrl so the first page can call NativeBridge.examDetail.
        webView.addJavascriptInterface(new ExamDetail(), "NativeBridge");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(false);
        // Logs the built URL, then loads it; getToexamList is called once for each of the two
        // lines.
        TLog.log("ddd="+UrlHelp.getToexamList(bProductElementId));
        webView.loadUrl(UrlHelp.getToexamList(bProductElementId));
        webView.setWebViewClient(new PicClientd());
    }

    @Override
    public void onPause() {
        webView.onPause();
        StatService.onPageEnd(getActivity(), "考试");
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        StatService.onPageStart(getActivity(), "考试");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Detaches and destroys the WebView and nulls the field. Unlike the sibling screens,
            // the cache is left in place.
            rl_content.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }


    @OnClick(R.id.top_left)
    void onclik(View v) {
        switch (v.getId()) {
            case R.id.top_left:
                // Goes back in WebView history when possible; otherwise it finishes the activity
                // directly.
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
        // Returns true when the press was used for history; otherwise the base class handles it.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onBackClick();
        }
    }

    public final class ExamDetail {
        @JavascriptInterface
        public void examDetail(String json) {
            String url = "";
            String title = "";
            try {
                JSONObject obj = new JSONObject(json);
                // Each key is read in turn, so a failure keeps any value read before it. Example:
                // {"url":"u"} sets url to "u", then getString("title") throws and title stays "".
                url = obj.getString("url");
                title = obj.getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The launch is outside the try block, so ExamActivity starts even when parsing fails.
            // It receives whatever url and title were read, with empty strings as the default.
            Intent intent = new Intent(getActivity(), ExamActivity.class);
            intent.putExtra("path", url);
            intent.putExtra("title", title);
            startActivity(intent);
        }
    }


}
