/*
 * Keeps a header's text in a ProductPartBean, so headers share one list with products; itemType
 * always returns 100, which picks this row's view type.
 */
package eher.edu.c.ui.search.item;

import eher.edu.c.support.sdk.bean.ProductPartBean;

/**
 * A section header row in the search result list (view type 100).
 */
public class SearchHeaderBean extends ProductPartBean {

    private static final long serialVersionUID = 1730946102358719412L;

    public static final int ITEM_TYPE = 100;

    private String headerName;

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    @Override
    public int itemType() {
        return ITEM_TYPE;
    }
}
