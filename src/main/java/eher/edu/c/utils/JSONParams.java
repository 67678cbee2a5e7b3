/*
 * Builds JSON request bodies for order queries, rewards and product purchases. Each method adds
 * its arguments plus a fixed "version" of "1.0.0". Any exception is printed and swallowed, and the
 * object is returned even if only partly filled.
 */
package eher.edu.c.utils;

import eher.edu.c.bean.BProductItemBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParams {

    /**
     * 查询微信订单请求
     * @param outTradeNo
     * @param type
     * @return
     */
    public static JSONObject getQueryWechatOrderParams(String outTradeNo, String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            // In org.json, put with a null value removes the key, so a null argument simply leaves
            // that field out.
            jsonObject.put("outTradeNo", outTradeNo);
            jsonObject.put("type", type);
            // String.valueOf on a literal returns that same string, so the version is always sent
            // as text.
            jsonObject.put("version", String.valueOf("1.0.0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject getRewardParams(String employeeId, String bProductElementId, String amount) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("employeeId", employeeId);
            jsonObject.put("bProductElementId", bProductElementId);
            jsonObject.put("amount", amount);
            jsonObject.put("version", String.valueOf("1.0.0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject getProductBuyParams(String employeeId, String amount, ArrayList<BProductItemBean> bProducts) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            // Each item becomes an object with productId and quantity. A null list throws inside
            // the try, so the returned object has none of its fields; an empty list gives an empty
            // products array.
            for (BProductItemBean bProduct : bProducts) {
                JSONObject obj = new JSONObject();
                obj.put("productId", bProduct.getProductId());
                obj.put("quantity", bProduct.getQuantity());
                jsonArray.put(obj);
            }
            jsonObject.put("products", jsonArray);
            jsonObject.put("employeeId", employeeId);
            jsonObject.put("amount", amount);
            jsonObject.put("version", String.valueOf("1.0.0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
