/*
 * List reply of ProductPartBean rows with the inherited total and endPaging; each row can be
 * passed wherever a ProductBean is expected.
 */
package eher.edu.c.support.sdk.bean;

import java.util.List;

public class ProductPartListBean extends ASResultBean {

    private static final long serialVersionUID = -903386016402347845L;

    private List<ProductPartBean> result;

    public List<ProductPartBean> getResult() {
        return result;
    }

    public void setResult(List<ProductPartBean> result) {
        this.result = result;
    }
}
