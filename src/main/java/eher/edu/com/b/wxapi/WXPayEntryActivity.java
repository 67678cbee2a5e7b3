/*
 * Receives WeChat Pay results, both when first launched and when reused through onNewIntent, and
 * turns them into app events and a result dialog. On a successful pay response it queries the
 * order through TaskUtil. It then reads values that other code stored in the shared MapUtil map
 * (order type, amount, products or product id) and either clears the bought products from the cart
 * and publishes a BuyProductEvent, or publishes a ProductRewardEvent. A cancelled payment just
 * finishes the activity. Other outcomes show a dialog whose confirm button finishes it. onDestroy
 * empties the whole shared map.
 */
package eher.edu.com.b.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import eher.edu.c.base.Consts;
import eher.edu.c.bean.BOrderBean;
import eher.edu.c.bean.BProductItemBean;
import eher.edu.c.interfaces.ITaskResultListener;
import eher.edu.c.support.eventbus.BuyProductEvent;
import eher.edu.c.support.eventbus.ProductRewardEvent;
import eher.edu.c.support.sdk.bean.ProductBean;
import eher.edu.c.support.shoppingcart.ShoppingCart;
import eher.edu.c.utils.MapUtil;
import eher.edu.c.utils.TaskUtil;
import eher.edu.com.b.R;

import java.util.ArrayList;

import org.aisen.android.component.eventbus.NotificationCenter;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private TextView tvPayCallBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // handleIntent reads the response carried in the launch intent and dispatches it to onReq
        // or onResp on this handler.
        api.handleIntent(getIntent(), this);

        tvPayCallBack = (TextView) findViewById(R.id.tvPayCallBack);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent current. Handling it here covers later pay
        // results delivered to this existing instance instead of through onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

        // Only pay responses are handled; any other response type is ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            String orderId = "";
            if (MapUtil.sharedInstance().getDefaultValue("orderIdKey") instanceof String) {
                orderId = MapUtil.sharedInstance().getDefaultValue("orderIdKey").toString();
            }

            // Code 0 only starts the order query. Events and the success dialog wait for that
            // task's callback.
            if (resp.errCode == 0) {

                TaskUtil.queryWeChatOrderTask(this, new ITaskResultListener() {
                    @Override
                    public void onSuccessResult(Object result) {
                        // A result of any other type produces no event and no dialog, so the
                        // activity stays open.
                        if (result instanceof BOrderBean) {
                            // Without a String orderType no event is published, but the success
                            // dialog still shows.
                            if (MapUtil.sharedInstance().getDefaultValue("orderType") instanceof String) {

                                // The amount defaults to "0" when missing and is used only by the
                                // reward event.
                                String PAY_PRODUCT_MONEY = "0";
                                if (MapUtil.sharedInstance().getDefaultValue("payMoney") instanceof String) {
                                    PAY_PRODUCT_MONEY = MapUtil.sharedInstance().getDefaultValue("payMoney").toString();
                                }

                                String PAY_PRODUCT_TYPE = MapUtil.sharedInstance().getDefaultValue("orderType").toString();


                                // Any order type other than Pay_Product_Buy is treated as a
                                // reward.
                                if (PAY_PRODUCT_TYPE.equals(Consts.PayType.Pay_Product_Buy.getPayTypeName())) { // 课程或资料

                                    if (MapUtil.sharedInstance().getDefaultValue("payProducts") instanceof ArrayList) {

                                        // An unchecked cast: elements of another type throw
                                        // ClassCastException in the loop below.
                                        ArrayList<BProductItemBean> payProducts = (ArrayList<BProductItemBean>) MapUtil.sharedInstance().getDefaultValue("payProducts");

                                        // Each purchased item becomes a ProductBean with only its
                                        // id set. For example, two items give two id-only beans
                                        // passed to the cart.
                                        ArrayList<ProductBean> buyProductS = new ArrayList<ProductBean>();
                                        for (BProductItemBean product : payProducts) {
                                            ProductBean productBean = new ProductBean();
                                            productBean.setId(product.getProductId());
                                            buyProductS.add(productBean);
                                        }
                                        ShoppingCart.getInstance().productClear(buyProductS);
                                    }

                                    // Published even when no product list was stored.
                                    NotificationCenter.defaultCenter().publish(new BuyProductEvent());
                                }else{  // 打赏
                                    // A reward event needs a String product id. Without one,
                                    // nothing is published but the dialog still shows.
                                    if (MapUtil.sharedInstance().getDefaultValue("payProductId") instanceof String) {
                                        String PAY_PRODUCT_ID = MapUtil.sharedInstance().getDefaultValue("payProductId").toString();
                                        NotificationCenter.defaultCenter().publish(new ProductRewardEvent(PAY_PRODUCT_ID, PAY_PRODUCT_MONEY));
                                    }
                                }


                            }

                            dialog("支付成功");
                        }
                    }


                    @Override
                    public void onFailedResult(Object result) {
                        // Failure text and dialog appear only for BOrderBean results.
                        if (result instanceof BOrderBean) {
                            tvPayCallBack.setText("支付失败");
                            dialog("支付失败");
                        }
                    }

                    @Override
                    public void onPrepare() {

                    }
                });

            } else if (resp.errCode == -2) {
                // 支付取消
                finish();
            } else {
                // Any error code other than 0 and -2 lands here.
                dialog("签名问题,支付失败");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears every entry in the shared map, not just the payment keys, so the values above
        // must be read before this activity is destroyed.
        MapUtil.sharedInstance().clear();
    }


    /**
     * Shows a message whose confirm button dismisses the dialog and finishes the activity, ending
     * the result screen for each outcome that reaches it.
     */
    private void dialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }
}
