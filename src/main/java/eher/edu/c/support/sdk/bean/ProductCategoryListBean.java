/*
 * Category list reply: the categories sit in result beside the inherited total and endPaging, and
 * result stays null until it is set.
 */
package eher.edu.c.support.sdk.bean;

import java.util.List;

public class ProductCategoryListBean extends ASResultBean {

    private static final long serialVersionUID = 7481365620217473318L;

    private List<ProductCategoryBean> result;

    public List<ProductCategoryBean> getResult() {
        return result;
    }

    public void setResult(List<ProductCategoryBean> result) {
        this.result = result;
    }
}
