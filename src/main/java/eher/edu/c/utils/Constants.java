/*
 * Holds the WeChat app id and the key names under which order id, order type, amount, product list
 * and video product id are passed.
 */
package eher.edu.c.utils;

public class Constants {

    public static final String WE_CHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    // 微信平台订单号
    public static final String ORDER_ID_KEY = "orderIdKey";
    // 订单类型
    public static final String ORDER_TYPE = "orderType";
    // 支付金额
    public static final String PAY_MONEY = "payMoney";
    // 需要购买的产品数组
    public static final String PAY_PRODUCTS_ARRAY = "payProducts";
    // 视频产品ID
    public static final String PAY_PRODUCT_ID = "payProductId";
}
