package eher.edu.c.support.eventbus;

/**
 * Published when a product's like flag changed; newStatus is "1" or "0".
 */
public class ProductLikeStatusEvent {

    private final String productId;
    private final String newStatus;

    public ProductLikeStatusEvent(String productId, String newStatus) {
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
