/*
 * Shows the page from UrlHelp.getAttention() in a TinyWebView and lets that page open an
 * organization's site in a native activity. initView runs from onViewCreated. It configures the
 * WebView, registers a JavaScript bridge and subscribes to FinadReshEvent, which reloads the same
 * URL. onDestroy removes that subscription and tears the WebView down, and in between the WebView
 * is paused and resumed along with the fragment and StatService page tracking.
 */
package eher.edu.c.ui.fragment;

import android.annotation.SuppressLint;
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
import eher.edu.c.support.eventbus.FinadReshEvent;
import eher.edu.c.support.eventbus.IFinadReshSubscriber;
import eher.edu.c.utils.PicClientd;
import eher.edu.c.widget.TinyWebView;

import org.aisen.android.component.eventbus.NotificationCenter;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.ABaseFragment;
import org.json.JSONException;
import org.json.JSONObject;

public class FindFragment extends ABaseFragment {

	public static FindFragment newInstance() {
		FindFragment fragment = new FindFragment();
		return fragment;
	}

	@ViewInject(id = R.id.top_left)
	LinearLayout top_left;
	@ViewInject(id = R.id.top_title)
	TextView top_title;
	@ViewInject(id = R.id.rl_content)
	RelativeLayout rl_content;
	@ViewInject(id = R.id.webView)
	TinyWebView webView;

	@Override
	public int inflateContentView() {
		return R.layout.fragment_find;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		top_left.setVisibility(View.INVISIBLE);
		top_title.setText("发现");
		initView();
	}

	/**
	 * Created with the fragment, so it exists before initView subscribes it; onDestroy must pass
	 * this same instance to unsubscribe.
	 */
	IFinadReshSubscriber mainListRefreshSubscriber = new IFinadReshSubscriber() {

		@Override
		public void onEvent(FinadReshEvent mainListRefreshEvent) {
			webView.loadUrl(UrlHelp.getAttention());
		}
	};

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface",
			"AddJavascriptInterface" })
	public void initView() {
		NotificationCenter.defaultCenter().subscriber(FinadReshEvent.class,
				mainListRefreshSubscriber);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setAppCacheEnabled(true);
		// Pages reach the bridge as NativeBridge.mWebsite(json); this relies on JavaScript being
		// enabled a few lines above.
		webView.addJavascriptInterface(new MWebsite(), "NativeBridge");
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setSupportZoom(false);
		webView.loadUrl(UrlHelp.getAttention());
		webView.setWebViewClient(new PicClientd());
	}

	public final class MWebsite {
		@JavascriptInterface
		public void mWebsite(String json) {
			try {
				JSONObject obj = new JSONObject(json);
				String bOrganizationId = obj.getString("organizationId");
				String organizationName = obj.getString("organizationName");
				Intent intent = new Intent(getActivity(),
						WebsiteMainActivity.class);
				intent.putExtra("organizationId", bOrganizationId);
				intent.putExtra("title", organizationName);
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPause() {
		webView.onPause();
		StatService.onPageEnd(getActivity(), "发现页");
		super.onPause();
	}

	@Override
	public void onResume() {
		webView.onResume();
		StatService.onPageStart(getActivity(), "发现页");
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// webView is set to null after destroy, so the check skips teardown once it has run; the
		// view is detached from rl_content before it is destroyed.
		super.onDestroy();
		if (webView != null) {
			rl_content.removeView(webView);
			webView.clearCache(true);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		NotificationCenter.defaultCenter().unsubscribe(FinadReshEvent.class,
				mainListRefreshSubscriber);
	}

}
