package eher.edu.c.bean;

import java.io.Serializable;

/**
 * One product of a purchase request: the product id and the quantity as text.
 */
public class BProductItemBean implements Serializable {

    private static final long serialVersionUID = -164666023257697637L;

    private String productId;
    private String quantity;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
