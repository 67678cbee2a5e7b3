package eher.edu.c.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import eher.edu.c.base.Consts;
import eher.edu.c.bean.BRewardBean;

/**
 * Text helpers, and the WeChat pay launch that follows a purchase or reward order.
 */
public class StringUtil {

    /**
     * True for null, "" and text that is only whitespace.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Parses str as a double; null or unparseable text gives defValue.
     */
    public static double formatDoubleNum(String str, double defValue) {
        if (isEmpty(str)) {
            return defValue;
        }
        try {
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * obj.toString(), or defValue when obj is null.
     */
    public static String formatObject(Object obj, String defValue) {
        return obj == null ? defValue : obj.toString();
    }

    /**
     * Opens WeChat to pay the order in rewardInfo. The order number (outTradeNo) and
     * payType.getPayTypeName() are kept in MapUtil under Constants.ORDER_ID_KEY and
     * Constants.ORDER_TYPE, where WXPayEntryActivity reads them to query the order when WeChat
     * reports back. Without WeChat installed the SDK refuses the request and a toast says so.
     */
    public static void lunchWeChat(Context context, Consts.PayType payType, BRewardBean rewardInfo) {
        if (context == null || rewardInfo == null) {
            return;
        }
        String appId = TextUtils.isEmpty(rewardInfo.getAppid()) ? Constants.WE_CHAT_APP_ID : rewardInfo.getAppid();
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);

        MapUtil.sharedInstance().putDefaultValue(Constants.ORDER_ID_KEY, rewardInfo.getOutTradeNo());
        MapUtil.sharedInstance().putDefaultValue(Constants.ORDER_TYPE, payType.getPayTypeName());

        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = rewardInfo.getPartnerid();
        req.prepayId = rewardInfo.getPrepayid();
        req.nonceStr = rewardInfo.getNoncestr();
        req.timeStamp = rewardInfo.getTimestamp();
        req.packageValue = rewardInfo.getPackageValue();
        req.sign = rewardInfo.getSign();
        if (!api.sendReq(req)) {
            Toast.makeText(context, "微信支付启动失败", Toast.LENGTH_SHORT).show();
        }
    }
}
