package eher.edu.c.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps link navigation inside the WebView instead of handing it to a browser.
 */
public class PicClientd extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null) {
            view.loadUrl(url);
        }
        return true;
    }
}
