/*
 * Shows a web page in an embedded TinyWebView under a title bar. initView reads url, title and
 * istrue from the intent extras, enables JavaScript and single-column layout, and registers a
 * CourseList object as "NativeBridge" for page scripts. It then loads the url either under
 * AppInfo.getWebUrl() or as given. The back key and the top-left button step back through WebView
 * history before finishing, while the right image runs a script call in the page. The lifecycle
 * overrides pause, resume and tear down the WebView along with the activity.
 */
package eher.edu.c.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import eher.edu.c.R;
import eher.edu.c.base.BaseActivity;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.utils.PicClientd;
import eher.edu.c.utils.TLog;
import eher.edu.c.widget.TinyWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSiteActivity extends BaseActivity {
	
		@Bind(R.id.webView)
		TinyWebView webView;
		@Bind(R.id.rl_content)
		RelativeLayout rl_content;
		@Bind(R.id.top_left)
		LinearLayout top_left;
		@Bind(R.id.top_title)
		TextView top_title;
		@Bind(R.id.right_image)
		ImageView right_image;
		
		private int index=-1;
		/**
		 * Stays -1 when the intent has no extras, so the url is then loaded without the base
		 * prefix.
		 */
		private int istrue=-1;
		/**
		 * url and titled stay empty when the intent carries no extras.
		 */
		private String url="";
		private String titled="";

	 	@Override
	    protected int getLayoutId() {
	        return R.layout.activity_website;
	    }

	    @Override
	    public void initData() {
	    	
	    }
	    

	    @Override
	    public void initView() {
	    	  Bundle bd=getIntent().getExtras();
	        	if(bd!=null){
	        		url=bd.getString("url");
	        		titled=bd.getString("title");
	        		// getInt returns 0 for a missing key, so only an explicit 1 selects the
	        		// prefixed url.
	        		istrue=bd.getInt("istrue");
	        	}
	        	top_title.setText(titled);
	    		WebSettings settings = webView.getSettings();
	    		settings.setJavaScriptEnabled(true);
	    		settings.setUseWideViewPort(true);
	    		settings.setLoadWithOverviewMode(true); 
	    		// Registered before the first loadUrl so the first page's scripts can already call
	    		// NativeBridge.toRichHtml.
	    		webView.addJavascriptInterface(new CourseList(), "NativeBridge");

	    		settings.setAppCacheEnabled(true);
	    		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	    		settings.setSupportZoom(false);
	    		TLog.log("mmmmm="+AppInfo.getWebUrl()+url);
	    		// With base B and url "a/b", istrue 1 loads B + "a/b"; any other value loads "a/b"
	    		// exactly as passed.
	    		if(istrue==1){
	    			webView.loadUrl(AppInfo.getWebUrl()+url);
	    		}else 
	    			webView.loadUrl(url);
	    		webView.setWebViewClient(new PicClientd());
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
	    	// The WebView is detached from rl_content before destroy, and the field is nulled so
	    	// the null check skips teardown on any later call.
	    	super.onDestroy();
	    	if (webView != null) {
	    		rl_content.removeView(webView);
				webView.clearCache(true);
	    		webView.removeAllViews();
	    		webView.destroy();
	    		webView = null;
	    	} 
		}
	    
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	 
	    	// Back first walks the WebView history and consumes the key; only when no history is
	    	// left does the activity finish.
	    	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    		if (webView.canGoBack()) {
	    			webView.goBack();
	    			return true;
	    		}else{
	    			finish();
	    		}
	    	}

	    	return super.onKeyDown(keyCode, event);
	    }


	    private class PicClient extends WebViewClient
	    {
	      /**
	       * 打开网页时不调用系统浏览器， 而是在本WebView中显示
	       */
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url)
	        {
	           // A null url loads nothing but is still reported as handled, because true is
	           // returned either way.
	           if(url!=null) view.loadUrl(url);
	            return(true);
	        }
	        @Override
	        public void onPageFinished(WebView view, String url) {
	        	super.onPageFinished(view, url);
	        	
	        }
	       
	    }
	    @OnClick({R.id.top_left,R.id.right_image})
	    void onclik(View view){
	    	// One handler serves both bound views, chosen by view id.
	    	switch (view.getId()) {
			case R.id.top_left:
				if(webView.canGoBack()){
					webView.goBack();
				}else finish();
				break;
			case R.id.right_image:
				// Runs script in the page that dispatches "nativeCallJs" with fnname "showMenu" on
				// the page's $app store; it has an effect only if the loaded page defines $app.
				String urls="javascript:$app.$store.dispatch('nativeCallJs',{fnname:'showMenu',param:{}})";
				webView.loadUrl(urls);
				break;
			default:
				break;
			}
	    }
	    
	    

	    //js添加本地对象方法
	    public final class CourseList {
	    	/**
	    	 * html must be a JSON object string with url, title and type keys; a missing key makes
	    	 * getString throw, the JSONException is caught and printed, and nothing is loaded. The
	    	 * title is required but its value is not used.
	    	 */
	    	@JavascriptInterface
	        public void toRichHtml(String html){
	    		try {
					JSONObject job=new JSONObject(html);
					final String urls=job.getString("url");
					job.getString("title");
					final String type=job.getString("type");
					// The page calls this on its JavaBridge thread; the WebView takes calls on the UI thread only.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Type "url" loads urls as given; any other type prefixes the base, so
							// type "page" with url "x" loads AppInfo.getWebUrl() + "x".
							if("url".equals(type))webView.loadUrl(urls);
							else webView.loadUrl(AppInfo.getWebUrl()+urls);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
	    }
	    
	    
		 
}
