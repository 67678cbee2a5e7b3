/*
 * Holds the reply of a purchase or reward request as serializable text fields, each with a getter
 * and setter, so fastjson can fill it by property name. The payment fields go on to the WeChat pay
 * request, and outTradeNo is kept to query the order once payment returns.
 */
package eher.edu.c.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Reply of purchase and reward: the WeChat pay request parameters (appid, partnerid, prepayid,
 * package, noncestr, timestamp, sign) and outTradeNo, the order number to query after payment.
 */
public class BRewardBean implements Serializable {

    /**
     * Fixed so a serialized copy still reads back after the class is rebuilt, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 4620983418864018123L;

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Kept as text exactly as the server sends it, since it is passed on unchanged rather than
     * used as a number.
     */
    private String timestamp;
    private String sign;
    /**
     * "package" is a Java keyword and cannot be a field name, so the value lives here and the
     * JSONField annotations map it to the JSON key "package".
     */
    private String packageValue;
    private String outTradeNo;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    /**
     * Both accessors carry the annotation, so the key is "package" when parsing and when writing
     * JSON.
     */
    @JSONField(name = "package")
    public String getPackageValue() {
        return packageValue;
    }

    @JSONField(name = "package")
    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }
}
