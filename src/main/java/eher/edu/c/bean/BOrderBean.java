/*
 * Carries the order number and trade state read back from the order query after a WeChat payment,
 * as a serializable bean with a getter and setter per field.
 */
package eher.edu.c.bean;

import java.io.Serializable;

/**
 * A WeChat order as queried after payment; tradeState "1" means paid.
 */
public class BOrderBean implements Serializable {

    private static final long serialVersionUID = 4263005233077294194L;

    private String outTradeNo;
    private String tradeState;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    /**
     * Kept as text, so the paid check compares against the string "1", not a number.
     */
    public String getTradeState() {
        return tradeState;
    }

    public void setTradeState(String tradeState) {
        this.tradeState = tradeState;
    }
}
