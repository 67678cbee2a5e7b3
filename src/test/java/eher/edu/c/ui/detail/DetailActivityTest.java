package eher.edu.c.ui.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import eher.edu.c.ApiServerRule;
import eher.edu.c.R;
import eher.edu.c.base.Consts;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.support.shoppingcart.ShoppingCart;
import eher.edu.c.ui.activity.ExamActivity;
import eher.edu.c.ui.container.ContainerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    static void login(String mobile) throws Exception {
        AppInfo.login(SDK.newInstance().login(mobile, "123456", "", Consts.LoginType.phone));
    }

    /** The detail screen as DetailTabsFragment.launch opens it, once its product is shown. */
    static DetailActivity open(String id, int type, boolean loaded) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DetailTabsFragment.launch(from, id, type);
        DetailActivity d = Robolectric.buildActivity(DetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        if (loaded)
            ApiServerRule.await(() -> d.findViewById(R.id.product_name) != null);
        return d;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static int imageRes(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void detailShowsProductCountsWatchAndTogglesLikeFavFollowCallQqShare() throws Exception {
        login("13800000001");
        DetailActivity d = open("102", 0, true);
        View layPrice = d.findViewById(R.id.layPrice);
        assertEquals("皮肤管理实战：敏感肌护理全流程", text(d, R.id.product_name));
        assertEquals("热门", text(d, R.id.hot_recommand));
        assertEquals("美业培训中心", text(d, R.id.txtOrganization));
        assertEquals("¥99.00", text(layPrice, R.id.txtPrice));
        assertEquals("¥199.00", text(layPrice, R.id.txtDiscountedPrice));
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnBuy).getVisibility());
        assertEquals("1次", text(d, R.id.tv_product_play_qty));
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnReard01).getVisibility());
        ApiServerRule.await(() -> api.store().products().get("102").watchedNumber == 15321);

        assertEquals("210", text(d, R.id.tv_like_qty));
        d.findViewById(R.id.btnLike).performClick();
        ApiServerRule.await(() -> d.findViewById(R.id.btnLike).isSelected());
        assertEquals("211", text(d, R.id.tv_like_qty));
        assertEquals(211, api.store().products().get("102").likeCount);
        d.findViewById(R.id.btnFav).performClick();
        ApiServerRule.await(() -> d.findViewById(R.id.btnFav).isSelected());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        View qq = d.findViewById(R.id.btn01);
        assertEquals(View.VISIBLE, qq.getVisibility());
        qq.performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000002", next(d).getDataString());
        d.findViewById(R.id.btn02).performClick();
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent dial = next(d);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-60000002", dial.getDataString());
        assertEquals(R.mipmap.attention_add, imageRes(d.findViewById(R.id.btn03)));
        d.findViewById(R.id.btn03).performClick();
        ApiServerRule.await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.attention_p, imageRes(d.findViewById(R.id.btn03)));

        d.findViewById(R.id.btnShare).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        findText(share.getWindow().getDecorView(), "朋友圈").performClick();
        ApiServerRule.await(() -> api.store().shares().size() == 1);
        assertEquals("Wechat", api.store().shares().get(0).channel);
        assertEquals("102", api.store().shares().get(0).productId);
    }

    static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void buyButtonsFollowFreeAndPurchasedStateAndBoundOrganizationCannotBeUnfollowed() throws Exception {
        login("13800000002");
        DetailActivity org = open("102", 0, true);
        assertEquals(View.VISIBLE, org.findViewById(R.id.layPrice).getVisibility());
        assertEquals(R.mipmap.attention_p, imageRes(org.findViewById(R.id.btn03)));
        org.findViewById(R.id.btn03).performClick();
        ApiServerRule.await(() -> "已绑定不能取消关注,请先去取消绑定再取消关注".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.attention_p, imageRes(org.findViewById(R.id.btn03)));

        login("13800000001");
        DetailActivity bought = open("103", 1, true);
        assertEquals(View.GONE, bought.findViewById(R.id.layPrice).getVisibility());
        assertEquals(View.INVISIBLE, bought.findViewById(R.id.btnBuy).getVisibility());
        DetailActivity free = open("101", 0, true);
        assertEquals(View.GONE, free.findViewById(R.id.layPrice).getVisibility());
        assertEquals(View.INVISIBLE, free.findViewById(R.id.btnAddShoppingCart).getVisibility());
        assertEquals(View.GONE, free.findViewById(R.id.btnAD01).getVisibility());
    }

    @Test
    public void missingProductShowsErrorTextAndNoNetworkTheNoNetworkImage() throws Exception {
        login("13800000001");
        DetailActivity missing = open("999", 0, false);
        ApiServerRule.await(() -> missing.findViewById(R.id.layoutLoadFailed).getVisibility() == View.VISIBLE);
        assertEquals("商品不存在", text(missing, R.id.error_text));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        DetailActivity offline = open("102", 0, false);
        ApiServerRule.await(() -> offline.findViewById(R.id.layoutLoadFailed).getVisibility() == View.VISIBLE);
        assertEquals("网络未连接", text(offline, R.id.error_text));
        assertEquals(R.mipmap.no_net, imageRes(offline.findViewById(R.id.error_image)));
    }

    static Object bridge(WebView web) {
        return shadowOf(web).getJavascriptInterface("NativeBridge");
    }

    static Object call(Object bridge, String method, String json) throws Exception {
        return bridge.getClass().getMethod(method, String.class).invoke(bridge, json);
    }

    @Test
    public void moreCoursesExamEnrollAndTheDetailPageBridgesOpenTheirScreens() throws Exception {
        login("13800000001");
        DetailActivity d = open("102", 0, true);
        d.findViewById(R.id.btnMoreProduct).performClick();
        Activity more = Robolectric.buildActivity(ContainerActivity.class, next(d)).setup().get();
        RecyclerView list = (RecyclerView) more.findViewById(R.id.recycleview);
        ApiServerRule.await(() -> list.getChildCount() > 0);
        assertEquals("更多产品", text(more, R.id.top_title));
        assertEquals("专业补水护理套装", text(list.getChildAt(0), R.id.txtTitle));
        list.getChildAt(0).findViewById(R.id.iv_shopping_cart).performClick();
        assertEquals("104", ShoppingCart.getInstance().getRealList().get(0).getId());

        d.findViewById(R.id.btnExam).performClick();
        Activity exam = Robolectric.buildActivity(ContainerActivity.class, next(d)).setup().get();
        WebView examWeb = (WebView) exam.findViewById(R.id.webView);
        assertTrue(shadowOf(examWeb).getLastLoadedUrl().contains("/exam-list?"));
        call(bridge(examWeb), "examDetail", "{\"url\":\"http://127.0.0.1/exam/1\",\"title\":\"期中测验\"}");
        ExamActivity paper = Robolectric.buildActivity(ExamActivity.class, next(exam)).setup().get();
        assertEquals("期中测验", text(paper, R.id.top_title));
        assertEquals("http://127.0.0.1/exam/1", shadowOf((WebView) paper.findViewById(R.id.webView)).getLastLoadedUrl());

        WebView page = (WebView) d.findViewById(R.id.fl_content).findViewById(R.id.web);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/product-detail?employeeId=1001&bproductId=102"));
        Object detailBridge = bridge(page);
        call(detailBridge, "enroll", "{\"employeeId\":\"1001\",\"bproductId\":\"102\",\"bproductName\":\"x\"}");
        Activity enroll = Robolectric.buildActivity(ContainerActivity.class, next(d)).setup().get();
        assertEquals("报名", text(enroll, R.id.top_title));
        assertTrue(shadowOf((WebView) enroll.findViewById(R.id.web)).getLastLoadedUrl().contains("/enroll?employeeId=1001&bproductId=102&tel=13800000001"));
        call(detailBridge, "goodsDetail", "{\"bProductElementId\":\"113\",\"productType\":\"2\"}");
        DetailActivity other = Robolectric.buildActivity(DetailActivity.class, next(d)).setup().get();
        ApiServerRule.await(() -> other.findViewById(R.id.product_name) != null);
        assertEquals("精油护理礼盒", text(other, R.id.product_name));
        assertEquals(View.GONE, other.findViewById(R.id.imgPlay).getVisibility());
        call(detailBridge, "addToCart", "{\"productData\":\"{\\\"id\\\":\\\"113\\\",\\\"name\\\":\\\"精油护理礼盒\\\",\\\"productType\\\":2,\\\"discountedPrice\\\":199}\"}");
        assertEquals(2, ShoppingCart.getInstance().getRealList().size());
    }
}
