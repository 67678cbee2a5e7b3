package eher.edu.c.support.eventbus;

/**
 * Published after a reward for a product has been paid; price is the amount in yuan as text.
 */
public class ProductRewardEvent {

    private final String productId;
    private final String price;

    public ProductRewardEvent(String productId, String price) {
        this.productId = productId;
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }
}
