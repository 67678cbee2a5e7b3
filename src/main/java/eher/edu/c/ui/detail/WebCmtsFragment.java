/*
 * Shows a product's comments in a WebView loaded from UrlHelp.getComment(bProductId), with
 * JavaScript enabled and a NativeBridge object exposed to the page. The page calls addComment to
 * open AddCommentActivity for a result, and when that returns the comment page is reloaded.
 */
package eher.edu.c.ui.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import eher.edu.c.R;
import eher.edu.c.helper.UrlHelp;
import eher.edu.c.ui.activity.AddCommentActivity;
import eher.edu.c.utils.PicClientd;
import eher.edu.c.utils.TLog;
import eher.edu.c.widget.TinyWebView;

import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.ABaseFragment;
import org.json.JSONException;
import org.json.JSONObject;

public class WebCmtsFragment extends ABaseFragment {

    @ViewInject(id = R.id.web)
    TinyWebView webview;

    private String bProductId;

    /**
     * The id travels in the arguments and is read back in onCreate.
     */
    public static WebCmtsFragment newInstance(String bProductId) {
        Bundle args = new Bundle();
        args.putString("bProductId", bProductId);
        WebCmtsFragment fragment = new WebCmtsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bProductId = getArguments().getString("bProductId");
    }

    @Override
    public int inflateContentView() {
        return R.layout.ui_webview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView runs only once the view exists, because webview is injected from the layout.
        initView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public void initView() {

        WebSettings webSettings = webview.getSettings();
        // 设置WebView属性，能够执行Javascript脚本  
        webSettings.setJavaScriptEnabled(true);
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true); //将图片调整到适合WebView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setAppCacheEnabled(true);
        // Exposes Mutually to the page's JavaScript under the name "NativeBridge".
        webview.addJavascriptInterface(new Mutually(), "NativeBridge");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(false);
        TLog.log("ddddd=" + UrlHelp.getComment(bProductId));
        webview.loadUrl(UrlHelp.getComment(bProductId));
        webview.setWebViewClient(new PicClientd());

    }

    @Override
    public void onPause() {
        // Forwards the fragment's pause and resume to the WebView.
        webview.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        webview.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the cache and destroys the WebView when the fragment is destroyed.
        webview.clearCache(true);
        webview.destroy();
    }

    /**
     * 返回后重新加载评论页
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the request or result code, so a cancelled comment screen also triggers
        // a reload.
        webview.loadUrl(UrlHelp.getComment(bProductId));
    }

    public final class Mutually {


        /**
         * 添加评论
         *
         * @param parm
         */
        @JavascriptInterface
        public void addComment(String parm) {
            // If parm isn't valid JSON or lacks bProductElementId, the id stays "" and the comment
            // screen is still opened with it, using request code 1.
            String id = "";
            try {
                JSONObject obj = new JSONObject(parm);
                id = obj.getString("bProductElementId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(getActivity(), AddCommentActivity.class);
            intent.putExtra("bProductId", id);
            startActivityForResult(intent, 1);


        }

    }
}
