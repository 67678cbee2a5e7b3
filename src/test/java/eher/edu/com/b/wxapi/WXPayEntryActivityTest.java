/*
 * Exercises the WeChat pay-result screen and the order flow behind it, and exports helpers that
 * other test classes share. Buying from a detail screen or the cart creates an order on the test
 * server, and the app keeps that order's id in MapUtil under "orderIdKey". awaitOrder waits for
 * that id and payOrder marks the order paid, so awaitOrder must run before payOrder. payResult
 * then feeds a WeChat response into the result screen. open records each ActivityController in the
 * static OPENED list, and closeAll, which runs after each test here and in
 * ShoppingCartFragmentTest, destroys those screens.
 */
package eher.edu.com.b.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import apiserver.Store;

import eher.edu.c.ApiServerRule;
import eher.edu.c.R;
import eher.edu.c.support.sdk.bean.ProductBean;
import eher.edu.c.support.shoppingcart.ShoppingCart;
import eher.edu.c.ui.container.ContainerActivity;
import eher.edu.c.ui.detail.DetailActivity;
import eher.edu.c.ui.detail.DetailActivityTest;
import eher.edu.c.utils.MapUtil;

import java.util.ArrayList;
import java.util.List;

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

import static eher.edu.c.ui.detail.DetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * Static so that helpers called from other test classes share it; closeAll empties it after
     * each test.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @Rule
    public ApiServerRule api = new ApiServerRule();

    @After
    public void close() {
        closeAll();
    }

    /** A screen that closeAll destroys after the test, which ends its event subscriptions. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(c);
        return c.get();
    }

    /** Destroys the screens opened (a result screen clears MapUtil), the detail screens, and logs out. */
    public static void closeAll() {
        // Pause, stop and destroy are run in lifecycle order, and the list is cleared so that no
        // screen is destroyed twice.
        for (ActivityController<?> c : OPENED)
            c.pause().stop().destroy();
        OPENED.clear();
        DetailActivityTest.closeAll();
    }

    /**
     * The result screen as WeChat opens it: the PayResp written into the extras by the SDK's own
     * message channel, sent from WeChat's package, with WeChat's token.
     */
    public static WXPayEntryActivity payResult(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // The wrapper reports WeChat's package name, so the SDK's send goes out as if from WeChat.
        // The activity it starts is captured by the shadow application below.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Intent intent = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return open(WXPayEntryActivity.class, intent);
    }

    public static AlertDialog awaitDialog(String message) {
        // The result dialog appears only after an asynchronous check, so this polls until the
        // latest dialog is an AlertDialog with exactly this message.
        ApiServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && message.equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits until lunchWeChat has kept the id of the server's n-th order, and returns that order. */
    public static Store.Order awaitOrder(ApiServerRule api, int n) {
        // The wait ends once the kept id ends in n zero-padded to six digits; for example, n = 2
        // waits for an id ending in "000002".
        ApiServerRule.await(() -> MapUtil.sharedInstance().getDefaultValue("orderIdKey").toString().endsWith(String.format("%06d", n)));
        return api.store().orders().get(MapUtil.sharedInstance().getDefaultValue("orderIdKey"));
    }

    /** Sets the order the app is paying (the id lunchWeChat kept) paid, as only a test may. */
    public static void payOrder(ApiServerRule api) {
        api.store().orders().get(MapUtil.sharedInstance().getDefaultValue("orderIdKey")).tradeState = Store.TRADE_PAID;
    }

    private static String ids() {
        List<String> ids = new ArrayList<>();
        // Lists the ids of the cart's items in order, so that contents can be compared as one
        // string.
        for (ProductBean p : ShoppingCart.getInstance().getRealList())
            ids.add(p.getId());
        return ids.toString();
    }

    private static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void buyNowUnpaidShowsFailureAndPaidCartBuyClearsCartAndRefreshesProduct() throws Exception {
        DetailActivityTest.login("13800000001");
        DetailActivity d = DetailActivityTest.open("102", 0, true);
        click(d.findViewById(R.id.btnAddShoppingCart));
        DetailActivity other = DetailActivityTest.open("113", 2, true);
        click(other.findViewById(R.id.btnAddShoppingCart));
        click(d.findViewById(R.id.btnBuy));
        Store.Order order = awaitOrder(api, 1);
        // The launch-failure toast appears, yet the order already exists on the server: {102=1},
        // 99.00, of type purchase.
        assertEquals("微信支付启动失败", ShadowToast.getTextOfLatestToast());
        assertEquals("{102=1} 99.00 purchase", order.items + " " + order.amount + " " + order.type);
        // errCode 0 alone is not enough: the server still has the order unpaid, so the screen
        // reports failure and closes after OK.
        WXPayEntryActivity unpaid = payResult(0);
        click(awaitDialog("支付失败").getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("支付失败", text(unpaid, R.id.tvPayCallBack));
        assertTrue(unpaid.isFinishing());

        click(d.findViewById(R.id.btnShoppingCart));
        Activity cart = open(ContainerActivity.class, shadowOf(d).getNextStartedActivity());
        RecyclerView list = (RecyclerView) cart.findViewById(R.id.recycleview);
        ApiServerRule.await(() -> list.getChildCount() == 4);
        // Row 1 is product 113 (newest first); unchecking it leaves only 102 selected, which is
        // what order 2 holds.
        click(list.getChildAt(1).findViewById(R.id.checkbox));
        click(cart.findViewById(R.id.btnBuy));
        assertEquals("{102=1}", awaitOrder(api, 2).items.toString());
        payOrder(api);
        payResult(0);
        awaitDialog("支付成功");
        // After the paid result, the cart keeps only 113 because the bought 102 is removed, and
        // the detail screen refreshes until its buy button is hidden.
        assertEquals("[113]", ids());
        ApiServerRule.await(() -> d.findViewById(R.id.btnBuy).getVisibility() == View.INVISIBLE);
        // errCode -2 finishes the screen at once.
        assertTrue(payResult(-2).isFinishing());
    }

    @Test
    public void payErrorsAndAnOrderTheServerDoesNotKnowShowNoSuccess() throws Exception {
        payResult(-1);
        awaitDialog("签名问题,支付失败");
        MapUtil.sharedInstance().putDefaultValue("orderIdKey", "404");
        MapUtil.sharedInstance().putDefaultValue("orderType", "purchase");
        // With an order id the server doesn't know, the lookup fails with a network toast. The
        // status text stays on "querying" and the screen stays open.
        WXPayEntryActivity unknown = payResult(0);
        ApiServerRule.await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("正在查询支付结果…", text(unknown, R.id.tvPayCallBack));
        assertFalse(unknown.isFinishing());
    }
}
