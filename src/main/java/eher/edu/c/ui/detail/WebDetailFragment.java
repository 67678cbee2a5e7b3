/*
 * Shows a product's web page in a WebView and lets the page's JavaScript call back into the app
 * through an object registered as "NativeBridge". newInstance stores the product id and index in
 * the arguments, and onCreate reads them back. initView then configures the WebView, registers the
 * bridge and loads a URL built from those two values. The bridge methods parse the JSON strings
 * the page sends, then open sign-up, open another product's detail tabs, or add a product to the
 * shopping cart. The WebView is paused and resumed along with the fragment.
 */
package eher.edu.c.ui.detail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;

import eher.edu.c.R;
import eher.edu.c.helper.UrlHelp;
import eher.edu.c.support.sdk.bean.ProductBean;
import eher.edu.c.support.shoppingcart.ShoppingCart;
import eher.edu.c.ui.fragment.SignUpFragment;
import eher.edu.c.utils.PicClientd;

import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.ABaseFragment;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class WebDetailFragment extends ABaseFragment {

    private String bProductId;

    /**
     * Starts at -1 but is overwritten in onCreate; getInt returns 0 when the argument is absent.
     */
    private int index = -1;

    @ViewInject(id = R.id.web)
    WebView webview;

    /**
     * Index 1 selects the variant URL in initView; any other value loads the default page for the
     * product.
     */
    public static WebDetailFragment newInstance(String productId,int index) {
        Bundle args = new Bundle();
        args.putString("productId", productId);
        args.putInt("index", index);

        WebDetailFragment fragment = new WebDetailFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bProductId = getArguments().getString("productId");
        index = getArguments().getInt("index");
    }

    @Override
    public int inflateContentView() {
        return R.layout.detail_web;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public void initView() {
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        // The bridge is registered before loadUrl, because an added interface becomes visible to
        // scripts only on the next page load.
        webview.addJavascriptInterface(new ExamDetail(), "NativeBridge");
        
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(false);
        // Index 1 passes "1" as the second URL argument and every other index passes an empty
        // string; the product id goes in both cases.
        if(index == 1){
            webview.loadUrl(UrlHelp.getWebIndex(bProductId,"1"));
        }else{
            webview.loadUrl(UrlHelp.getWebIndex(bProductId,""));
        }
        webview.setWebViewClient(new PicClientd());
    }

    // 捆绑的对象
    public final class ExamDetail {

        @JavascriptInterface
        public void enroll(String json) {
            String employeeId = "";
            String bproductName = "";
            String bproductId = "";

            JSONObject obj;
            try {
                obj = new JSONObject(json);
                employeeId = obj.getString("employeeId");
                bproductId = obj.getString("bproductId");
                bproductName = obj.getString("bproductName");
                SignUpFragment.launch(getActivity(),bproductId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        /**
         * productType arrives as a string and is parsed to an int, so "2" becomes 2. A non-numeric
         * value raises NumberFormatException, which is caught with JSONException, so no detail
         * screen opens.
         */
        @JavascriptInterface
        public void goodsDetail(String json) {
            String bProductElementId = "";
            String productType = "";
            JSONObject obj;
            try {
                obj = new JSONObject(json);
                bProductElementId = obj.getString("bProductElementId");
                productType = obj.getString("productType");
                DetailTabsFragment.launch(getActivity(),bProductElementId,Integer.parseInt(productType));
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void addToCart(String json) {
            JSONObject obj;
            ProductBean product = null;
            try {
                obj = new JSONObject(json);
                String productData = obj.getString("productData");
                Object productJson = withoutTypeKeys(new JSONObject(productData));
                product = JSON.parseObject(productJson.toString(), ProductBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ShoppingCart.getInstance().productAdd(product, true);
        }
    }


    private static Object withoutTypeKeys(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject source = (JSONObject) value;
            JSONObject result = new JSONObject();
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!"@type".equals(key)) {
                    result.put(key, withoutTypeKeys(source.get(key)));
                }
            }
            return result;
        }
        if (value instanceof JSONArray) {
            JSONArray source = (JSONArray) value;
            JSONArray result = new JSONArray();
            for (int i = 0; i < source.length(); i++) {
                result.put(withoutTypeKeys(source.get(i)));
            }
            return result;
        }
        return value;
    }

    @Override
    public void onPause() {
        // Pausing the WebView together with the fragment lets it suspend its own processing while
        // the screen is not in front; onResume undoes this.
        webview.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        webview.onResume();
        super.onResume();
    }
}
