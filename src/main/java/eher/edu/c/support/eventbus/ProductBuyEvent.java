package eher.edu.c.support.eventbus;

import eher.edu.c.support.sdk.bean.ProductBean;

/**
 * Asks the detail screen showing the product to start buying it.
 */
public class ProductBuyEvent {

    private final ProductBean product;

    public ProductBuyEvent(ProductBean product) {
        this.product = product;
    }

    public ProductBean getProduct() {
        return product;
    }
}
