/*
 * Checks PayActivity, the tip screen reached from a product's DetailActivity. Custom amounts are
 * validated, and an order with the chosen amount is created on the test server. A paid order adds
 * to the reward total shown on the detail screen, an order error closes the progress dialog, and
 * the tipped person's name survives recreation. Payment steps reuse the WeChat pay test helpers:
 * awaitOrder waits for the nth order, payOrder and payResult complete it, and awaitDialog waits
 * for the result text. closeAll tears down the opened activities after each test.
 */
package eher.edu.c.ui.pay;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import apiserver.Store;

import eher.edu.c.ApiServerRule;
import eher.edu.c.R;
import eher.edu.c.ui.activity.PlaytourActivity;
import eher.edu.c.ui.detail.DetailActivity;
import eher.edu.c.ui.detail.DetailActivityTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static eher.edu.c.ui.detail.DetailActivityTest.next;
import static eher.edu.c.ui.detail.DetailActivityTest.text;
import static eher.edu.com.b.wxapi.WXPayEntryActivityTest.awaitDialog;
import static eher.edu.com.b.wxapi.WXPayEntryActivityTest.awaitOrder;
import static eher.edu.com.b.wxapi.WXPayEntryActivityTest.closeAll;
import static eher.edu.com.b.wxapi.WXPayEntryActivityTest.open;
import static eher.edu.com.b.wxapi.WXPayEntryActivityTest.payOrder;
import static eher.edu.com.b.wxapi.WXPayEntryActivityTest.payResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    @After
    public void close() {
        closeAll();
    }

    /**
     * Idling after each click puts any dialog, toast or launch it triggers in place before the
     * next step.
     */
    private static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the custom amount dialog, types the amount and confirms it.
     */
    private static void custom(PayActivity pay, String amount) {
        click(pay.findViewById(R.id.tvCustom));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etContent)).setText(amount);
        click(dialog.findViewById(R.id.btnOk));
    }

    @Test
    public void tipFromDetailRefusesWrongAmountsAndAPaidTipAddsToTheRewardShown() throws Exception {
        DetailActivityTest.login("13800000001");
        DetailActivity d = DetailActivityTest.open("101", 0, true);
        assertEquals("¥ 36.50", text(d, R.id.tv_reward));
        click(d.findViewById(R.id.btnReard01));
        PayActivity pay = open(PayActivity.class, next(d));
        assertEquals("张明远", text(pay, R.id.named));
        // A rejected amount only shows a toast; no order is made, so the next order awaited is
        // number 1.
        custom(pay, "0.001");
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        custom(pay, "8.8");
        Store.Order order = awaitOrder(api, 1);
        // The order covers product 101 once, for 8.8, with type reward.
        assertEquals("{101=1} 8.8 reward", order.items + " " + order.amount + " " + order.type);
        // The order exists, but launching WeChat fails under the test runner, so the failure toast
        // shows.
        assertEquals("微信支付启动失败", ShadowToast.getTextOfLatestToast());

        click(pay.findViewById(R.id.tvFive));
        // A fixed amount button makes a second order, of 5.
        assertEquals("5", awaitOrder(api, 2).amount.toString());
        payOrder(api);
        payResult(0);
        awaitDialog("支付成功");
        // 36.50 plus the paid 5 gives 41.50; the unpaid 8.8 order is not counted.
        assertEquals("¥ 41.50", text(d, R.id.tv_reward));

        click(pay.findViewById(R.id.top_right_text));
        PlaytourActivity record = open(PlaytourActivity.class, next(pay));
        assertEquals("打赏记录", text(record, R.id.top_title));
        assertTrue(shadowOf((WebView) record.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/record-reward?employeeId=1001"));
    }

    @Test
    public void aTipOrderErrorClosesTheProgressAndShowsTheMessage() throws Exception {
        DetailActivityTest.login("13800000001");
        DetailActivity d = DetailActivityTest.open("101", 0, true);
        click(d.findViewById(R.id.btnReard01));
        PayActivity pay = open(PayActivity.class, next(d));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the order request fails before it reaches the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(pay.findViewById(R.id.tvOne));
        ApiServerRule.await(() -> "网络未连接".equals(ShadowToast.getTextOfLatestToast()));
        // After the error, the progress dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theTipHeaderIsKeptWhenTheScreenIsRecreated() throws Exception {
        DetailActivityTest.login("13800000001");
        DetailActivity d = DetailActivityTest.open("101", 0, true);
        click(d.findViewById(R.id.btnReard01));
        // recreate rebuilds the activity, so the name must be restored rather than lost with the
        // first instance.
        ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class, next(d)).setup().recreate();
        assertEquals("张明远", text(pay.get(), R.id.named));
        pay.pause().stop().destroy();
    }
}
