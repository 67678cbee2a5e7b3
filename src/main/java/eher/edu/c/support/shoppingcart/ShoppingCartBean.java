package eher.edu.c.support.shoppingcart;

import eher.edu.c.support.sdk.bean.ProductBean;

/**
 * A row of the shopping cart, stored in the cart database keyed by the product id. It is a
 * ProductBean, so cart rows can be passed wherever products are expected.
 */
public class ShoppingCartBean extends ProductBean {

    private static final long serialVersionUID = -8094413185706134577L;

    private int cartCount;
    private boolean selected;

    /**
     * A new cart row for the product: one piece, selected.
     */
    public static ShoppingCartBean fromProduct(ProductBean product) {
        ShoppingCartBean bean = new ShoppingCartBean();
        bean.setId(product.getId());
        bean.setName(product.getName());
        bean.setProductType(product.getProductType());
        bean.setProductLabels(product.getProductLabels());
        bean.setCoverImageUrl(product.getCoverImageUrl());
        bean.setPrice(product.getPrice());
        bean.setDiscountedPrice(product.getDiscountedPrice());
        bean.setDuration(product.getDuration());
        bean.setIsFree(product.getIsFree());
        bean.setIsPurchased(product.getIsPurchased());
        bean.setCartCount(1);
        bean.setSelected(true);
        return bean;
    }

    public int getCartCount() {
        return cartCount;
    }

    public void setCartCount(int cartCount) {
        this.cartCount = cartCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
