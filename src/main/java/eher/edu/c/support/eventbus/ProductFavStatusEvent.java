package eher.edu.c.support.eventbus;

/**
 * Published when a product's favourite flag changed; newStatus is "1" or "0".
 */
public class ProductFavStatusEvent {

    private final String productId;
    private final String newStatus;

    public ProductFavStatusEvent(String productId, String newStatus) {
        this.productId = productId;
        this.newStatus = newStatus;
    }

    public String getProductId() {
        return productId;
    }

    public String getNewStatus() {
        return newStatus;
    }
}
