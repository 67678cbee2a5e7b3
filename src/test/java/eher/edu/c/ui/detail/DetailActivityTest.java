/*
 * Exercises the product detail screen and provides helpers that the other detail tests import.
 * login signs in through the SDK and stores the user in AppInfo. launchIntent captures the Intent
 * that DetailTabsFragment.launch starts. build and open create the screen and record its
 * controller in OPENED, and closeAll tears every recorded screen down and logs out after each
 * test. Each test opens a product by id and type, optionally waits for it to load, then taps
 * buttons and checks views, toasts, started Intents and the ApiServerRule store. Web pages are
 * driven by calling their NativeBridge object through reflection.
 */
package eher.edu.c.ui.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import eher.edu.c.ApiServerRule;
import eher.edu.c.R;
import eher.edu.c.base.Consts;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.support.eventbus.IProductFavStatusSubscriber;
import eher.edu.c.support.eventbus.ProductFavStatusEvent;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.support.sdk.bean.CourseBean;
import eher.edu.c.support.shoppingcart.ShoppingCart;
import eher.edu.c.ui.activity.ExamActivity;
import eher.edu.c.ui.container.ContainerActivity;
import eher.edu.c.widget.CourseViewV2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aisen.android.component.eventbus.NotificationCenter;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * Static, so screens built by helpers called from other test classes are recorded here too.
     * closeAll must run after every test that builds one, or those screens stay subscribed to
     * events in the next test.
     */
    private static final List<ActivityController<DetailActivity>> OPENED = new ArrayList<>();

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Uses password 123456 with the phone login type; the SDK call returns its result directly and
     * throws if the login fails.
     */
    public static void login(String mobile) throws Exception {
        AppInfo.login(SDK.newInstance().login(mobile, "123456", "", Consts.LoginType.phone));
    }

    /** The intent DetailTabsFragment.launch starts. */
    public static Intent launchIntent(String id, int type) {
        // A plain started Activity serves only as the context whose started Intent is captured.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DetailTabsFragment.launch(from, id, type);
        return next(from);
    }

    /** A detail screen; closeAll destroys it after the test, which ends its event subscriptions. */
    public static ActivityController<DetailActivity> build(Intent intent) {
        // setup runs create, start and resume, so the screen begins loading its product at once.
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        OPENED.add(controller);
        return controller;
    }

    @After
    public void close() {
        closeAll();
    }

    public static void closeAll() {
        for (ActivityController<DetailActivity> c : OPENED)
            c.pause().stop().destroy();
        OPENED.clear();
        AppInfo.logout(); // the user is static: later tests start logged out
    }

    /**
     * Pass loaded as false when product_name would never appear, for example for a missing product
     * or no network; the caller then waits for its own condition.
     */
    public static DetailActivity open(String id, int type, boolean loaded) {
        DetailActivity d = build(launchIntent(id, type)).get();
        if (loaded)
            ApiServerRule.await(() -> d.findViewById(R.id.product_name) != null);
        return d;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, so icons can be compared
     * against R.mipmap ids.
     */
    static int imageRes(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /**
     * Unlike the waiting helper in ThirdPartyLoginTest, this returns at once, and Robolectric
     * gives null when nothing was started; the goodsDetail check relies on that null.
     */
    public static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Does not idle the looper, so only work done synchronously by the click is visible straight
     * after it.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void detailShowsProductCountsWatchAndTogglesLikeFavFollowCallQqShare() throws Exception {
        login("13800000001");
        DetailActivity d = open("102", 0, true);
        View layPrice = d.findViewById(R.id.layPrice);
        assertEquals("皮肤管理实战：敏感肌护理全流程", text(d, R.id.product_name));
        assertEquals("热门", text(d, R.id.hot_recommand));
        assertEquals("美业培训中心", text(d, R.id.txtOrganization));
        // Prices show with ¥ and two decimals; 102 has 99 and 199, so both fields are filled.
        assertEquals("¥99.00", text(layPrice, R.id.txtPrice));
        assertEquals("¥199.00", text(layPrice, R.id.txtDiscountedPrice));
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnBuy).getVisibility());
        assertEquals("1万次", text(d, R.id.tv_product_play_qty));
        // Opening the screen also updates the store's watched number; the wait checks that it
        // reaches 15321.
        ApiServerRule.await(() -> api.store().products().get("102").watchedNumber == 15321);

        // Each tap on like flips its selected state once the server answers and moves the count by
        // one: 210 to 211 and back to 210.
        assertEquals("210", text(d, R.id.tv_like_qty));
        click(d, R.id.btnLike);
        ApiServerRule.await(() -> d.findViewById(R.id.btnLike).isSelected());
        assertEquals("211", text(d, R.id.tv_like_qty));
        click(d, R.id.btnLike);
        ApiServerRule.await(() -> !d.findViewById(R.id.btnLike).isSelected());
        assertEquals("210", text(d, R.id.tv_like_qty));
        List<String> favEvents = new ArrayList<>();
        // Records each fav event as id=status. It is unsubscribed before the assertions so it
        // cannot leak into later tests, and a single tap must post exactly 102=1.
        IProductFavStatusSubscriber favs = e -> favEvents.add(e.getProductId() + "=" + e.getNewStatus());
        NotificationCenter.defaultCenter().subscriber(ProductFavStatusEvent.class, favs);
        click(d, R.id.btnFav);
        ApiServerRule.await(() -> d.findViewById(R.id.btnFav).isSelected());
        NotificationCenter.defaultCenter().unsubscribe(ProductFavStatusEvent.class, favs);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[102=1]", favEvents.toString());
        click(d, R.id.btnAD01);
        assertEquals("2", next(d).getStringExtra("organizationId"));

        // btn01 starts a chat Intent whose URI carries the organization's number.
        click(d, R.id.btn01);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000002", next(d).getDataString());
        // btn02 first asks for confirmation; the dial Intent is queued only after the positive
        // button is pressed and the looper has run.
        click(d, R.id.btn02);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent dial = next(d);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-60000002", dial.getDataString());
        // Follow shows attention_add before the tap and attention_p after the server confirms it.
        assertEquals(R.mipmap.attention_add, imageRes(d.findViewById(R.id.btn03)));
        click(d, R.id.btn03);
        ApiServerRule.await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.attention_p, imageRes(d.findViewById(R.id.btn03)));

        click(d, R.id.btnShare);
        Dialog share = ShadowDialog.getLatestDialog();
        // The share dialog is walked by position: its first child group holds the channels, and
        // the second view of the first channel is its label.
        ViewGroup channels = (ViewGroup) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0);
        TextView moments = (TextView) ((ViewGroup) channels.getChildAt(0)).getChildAt(1);
        assertEquals("朋友圈", moments.getText().toString());
        moments.performClick();
        // Choosing that channel records exactly one share in the store, with channel Wechat.
        ApiServerRule.await(() -> api.store().shares().size() == 1);
        assertEquals("Wechat", api.store().shares().get(0).channel);
    }

    @Test
    public void buyButtonsFollowFreeAndPurchasedStateAndBoundOrganizationCannotBeUnfollowed() throws Exception {
        // User 13800000002 is bound to product 102's organization, so follow starts selected, and
        // a tap is refused with a toast that leaves the icon unchanged.
        login("13800000002");
        DetailActivity org = open("102", 0, true);
        assertEquals(R.mipmap.attention_p, imageRes(org.findViewById(R.id.btn03)));
        click(org, R.id.btn03);
        ApiServerRule.await(() -> "已绑定不能取消关注,请先去取消绑定再取消关注".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.attention_p, imageRes(org.findViewById(R.id.btn03)));

        // Logging in again replaces the user in AppInfo without closing the first screen.
        login("13800000001");
        // Product 103 as type 1 has been bought by this user, so the price area is hidden and the
        // buy and reward buttons are invisible.
        DetailActivity bought = open("103", 1, true);
        assertEquals(View.GONE, bought.findViewById(R.id.layPrice).getVisibility());
        assertEquals(View.INVISIBLE, bought.findViewById(R.id.btnBuy).getVisibility());
        assertEquals(View.INVISIBLE, bought.findViewById(R.id.btnReard01).getVisibility());
        // Free product 101 hides the price and the cart button but keeps the reward button.
        DetailActivity free = open("101", 0, true);
        assertEquals(View.GONE, free.findViewById(R.id.layPrice).getVisibility());
        assertEquals(View.INVISIBLE, free.findViewById(R.id.btnAddShoppingCart).getVisibility());
        assertEquals(View.VISIBLE, free.findViewById(R.id.btnReard01).getVisibility());
    }

    @Test
    public void missingProductShowsErrorTextAndNoNetworkTheNoNetworkImage() throws Exception {
        login("13800000001");
        // No product 999 exists in the store, so the load-failed layout shows with the error text.
        DetailActivity missing = open("999", 0, false);
        ApiServerRule.await(() -> missing.findViewById(R.id.layoutLoadFailed).isShown());
        assertEquals("商品不存在", text(missing, R.id.error_text));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network on the shadow ConnectivityManager, screens opened afterwards see
        // no connection and show the no-network text and image.
        shadowOf(cm).setActiveNetworkInfo(null);
        DetailActivity offline = open("102", 0, false);
        ApiServerRule.await(() -> offline.findViewById(R.id.layoutLoadFailed).isShown());
        assertEquals("网络未连接", text(offline, R.id.error_text));
        assertEquals(R.mipmap.no_net, imageRes(offline.findViewById(R.id.error_image)));
    }

    static Activity container(Intent intent) {
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }

    /**
     * Reads the last URL the WebView was told to load, as recorded by its shadow.
     */
    static String url(Activity a, int webId) {
        return shadowOf((WebView) a.findViewById(webId)).getLastLoadedUrl();
    }

    /** Calls the page bridge method as the page's script would. */
    public static void bridge(View web, String method, String json) throws Exception {
        // Looks up the object the WebView registered under NativeBridge and calls the named
        // one-String method on it by reflection. A wrong name throws NoSuchMethodException, and an
        // exception thrown by the method arrives wrapped in InvocationTargetException.
        Object bridge = shadowOf((WebView) web).getJavascriptInterface("NativeBridge");
        bridge.getClass().getMethod(method, String.class).invoke(bridge, json);
    }

    @Test
    public void moreProductsExamEnrollAndTheDetailPageBridgesOpenTheirScreens() throws Exception {
        login("13800000001");
        DetailActivity d = open("102", 0, true);
        click(d, R.id.btnMoreProduct);
        // More products opens in ContainerActivity; the rows exist only after the list loads, and
        // the first is product 104.
        Activity more = container(next(d));
        RecyclerView list = (RecyclerView) more.findViewById(R.id.recycleview);
        ApiServerRule.await(() -> list.getChildCount() > 0);
        assertEquals("更多产品", text(more, R.id.top_title));
        assertEquals("专业补水护理套装", text(list.getChildAt(0), R.id.txtTitle));
        // The cart icon adds 104 to the ShoppingCart singleton, which closeAll does not clear; the
        // count of 2 checked later counts this entry.
        list.getChildAt(0).findViewById(R.id.iv_shopping_cart).performClick();
        assertEquals("104", ShoppingCart.getInstance().getRealList().get(0).getId());

        click(d, R.id.btnExam);
        Activity exam = container(next(d));
        assertTrue(url(exam, R.id.webView).contains("/exam-list?"));
        // The exam list page's examDetail call opens ExamActivity with the title and URL taken
        // from the JSON.
        bridge(exam.findViewById(R.id.webView), "examDetail", "{\"url\":\"http://127.0.0.1/exam/1\",\"title\":\"期中测验\"}");
        ExamActivity paper = Robolectric.buildActivity(ExamActivity.class, next(exam)).setup().get();
        assertEquals("期中测验", text(paper, R.id.top_title));
        assertEquals("http://127.0.0.1/exam/1", url(paper, R.id.webView));

        // The product page's WebView sits inside fl_content, and its URL carries employeeId 1001
        // and bproductId 102.
        View page = d.findViewById(R.id.fl_content).findViewById(R.id.web);
        assertTrue(shadowOf((WebView) page).getLastLoadedUrl().endsWith("/product-detail?employeeId=1001&bproductId=102"));
        // enroll opens the enroll page with the signed-in user's phone added as tel.
        bridge(page, "enroll", "{\"employeeId\":\"1001\",\"bproductId\":\"102\",\"bproductName\":\"x\"}");
        Activity enroll = container(next(d));
        assertEquals("报名", text(enroll, R.id.top_title));
        assertTrue(url(enroll, R.id.web).contains("/enroll?employeeId=1001&bproductId=102&tel=13800000001"));
        // goodsDetail without productType starts nothing; with productType 2 it opens another
        // detail for element 113, which hides the play icon.
        bridge(page, "goodsDetail", "{\"bProductElementId\":\"113\"}");
        assertNull(next(d));
        bridge(page, "goodsDetail", "{\"bProductElementId\":\"113\",\"productType\":\"2\"}");
        DetailActivity other = build(next(d)).get();
        ApiServerRule.await(() -> other.findViewById(R.id.product_name) != null);
        assertEquals("精油护理礼盒", text(other, R.id.product_name));
        assertEquals(View.GONE, other.findViewById(R.id.imgPlay).getVisibility());
        // productData is a JSON string escaped inside the outer JSON; adding 113 brings the cart
        // to two entries, 104 and 113.
        bridge(page, "addToCart", "{\"productData\":\"{\\\"id\\\":\\\"113\\\",\\\"productType\\\":2}\"}");
        assertEquals(2, ShoppingCart.getInstance().getRealList().size());

        // The cart and buy buttons (another screen's work) leave the detail screen up.
        click(d, R.id.btnAddShoppingCart);
        // The cart button opens ContainerActivity.
        click(d, R.id.btnShoppingCart);
        assertEquals(ContainerActivity.class.getName(), next(d).getComponent().getClassName());
        // Buying creates an order in the store; after the looper runs, the detail screen must
        // still not be finishing.
        click(d, R.id.btnBuy);
        ApiServerRule.await(() -> !api.store().orders().isEmpty());
        ShadowLooper.idleMainLooper();
        assertFalse(d.isFinishing());
    }

    @Test
    public void buyBeforeLoadingIsRefusedAndEqualPricesShowOnePrice() throws Exception {
        login("13800000001");
        // Before any product loads, the amount to pay is zero, so buy is refused with the amount
        // toast.
        DetailActivity none = open("999", 0, false);
        click(none, R.id.btnAddShoppingCart);
        click(none, R.id.btnBuy);
        assertEquals("支付的金额必须大于0", ShadowToast.getTextOfLatestToast());
        // Setting 105's discounted price to 99, the same value txtPrice then shows, leaves one
        // price shown and the second field empty.
        api.store().products().get("105").discountedPrice = 99;
        View layPrice = open("105", 0, true).findViewById(R.id.layPrice);
        assertEquals("¥99.00", text(layPrice, R.id.txtPrice));
        assertEquals("", text(layPrice, R.id.txtDiscountedPrice));
    }

    @Test
    public void courseViewShowsEveryCourseGiven() {
        CourseViewV2 courses = new CourseViewV2(Robolectric.buildActivity(Activity.class).setup().get());
        courses.showData(new ArrayList<>(Collections.nCopies(5, new CourseBean("", "", "", "", ""))));
        // measure(0, 0) passes unspecified specs, so every row takes its natural height, and the
        // fifth row must have a height above zero.
        courses.measure(0, 0);
        assertTrue(courses.getChildAt(4).getMeasuredHeight() > 0);
    }
}
