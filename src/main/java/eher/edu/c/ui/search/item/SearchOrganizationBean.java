package eher.edu.c.ui.search.item;

import eher.edu.c.support.sdk.bean.ProductPartBean;

/**
 * A training organization found by search (view type 101); id, name and coverImageUrl are the
 * inherited product fields.
 */
public class SearchOrganizationBean extends ProductPartBean {

    private static final long serialVersionUID = -5547093290815264315L;

    public static final int ITEM_TYPE = 101;

    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public int itemType() {
        return ITEM_TYPE;
    }
}
