/*
 * Shows a school list page in a web view for a code passed in by the caller, and lets the page
 * open an organization's site screen through a JavaScript bridge. initView reads the extras,
 * configures the web view and loads the list. The lifecycle overrides keep the web view paused and
 * resumed with the activity, and tear it down when the activity is destroyed.
 */
package eher.edu.c.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import eher.edu.c.R;
import eher.edu.c.base.BaseActivity;
import eher.edu.c.helper.UrlHelp;
import eher.edu.c.ui.fragment.WebsiteMainActivity;
import eher.edu.c.utils.PicClientd;
import eher.edu.c.widget.TinyWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolSearchActivity extends BaseActivity {
   @Bind(R.id.webView)
    TinyWebView webView;
    @Bind(R.id.rl_content)
    RelativeLayout rl_content;
    @Bind(R.id.top_left)
    LinearLayout top_left;
    @Bind(R.id.top_title)
    TextView top_title;
    /**
     * Both stay empty strings when the launching intent carries no extras.
     */
    private String code = "";
    private String title = "";
    @Override
    protected int getLayoutId() {
        return R.layout.webdetail_activity;
    }

    @Override
    public void initView() {
        Bundle bundle = this.getIntent().getExtras();//.getExtras()得到intent所附带的额外数据
        if (null != bundle) {
           code=bundle.getString("code");
            title=bundle.getString("title");
        }
        top_title.setText(title);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        // The page reaches ExamDetail as the global NativeBridge object, which only works because
        // JavaScript is enabled just above.
        webView.addJavascriptInterface(new ExamDetail(), "NativeBridge");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(false);// 设置不能缩放

        webView.loadUrl(UrlHelp.getSchoolList(code));
        webView.setWebViewClient(new PicClientd());
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is detached from rl_content before destroy, and the field is set to null so a
        // second call skips this block.
        if (webView != null) {
            rl_content.removeView(webView);
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
    @OnClick(value = { R.id.top_left })
    void onclik(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
        }
    }
    /**
     * mWebsite expects JSON with string fields organizationId and organizationName. For example,
     * {"organizationId":"7","organizationName":"A"} opens WebsiteMainActivity with organizationId
     * 7 and title A. If either key is missing or the text is not JSON, the exception is printed
     * and nothing opens.
     */
    public final class ExamDetail {
        @JavascriptInterface
        public void mWebsite(String json){
            try {
               JSONObject  jsonObject = new JSONObject(json);
                String  organizationId = jsonObject.getString("organizationId");
                String   organizationName = jsonObject.getString("organizationName");
                Intent  intent = new Intent(SchoolSearchActivity.this, WebsiteMainActivity.class);
                intent.putExtra("organizationId",organizationId);
                intent.putExtra("title",organizationName);


                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
