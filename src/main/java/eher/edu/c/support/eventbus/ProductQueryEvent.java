package eher.edu.c.support.eventbus;

import eher.edu.c.support.sdk.bean.ProductBean;

/**
 * Published when a product's details have been loaded.
 */
public class ProductQueryEvent {

    private final ProductBean product;

    public ProductQueryEvent(ProductBean product) {
        this.product = product;
    }

    public ProductBean getProduct() {
        return product;
    }
}
