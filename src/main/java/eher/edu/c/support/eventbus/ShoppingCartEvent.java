/*
 * Immutable cart-change event whose type is fixed at construction and returned unchanged by
 * getType.
 */
package eher.edu.c.support.eventbus;

/**
 * Published whenever the shopping cart changed.
 */
public class ShoppingCartEvent {

    public enum ShoppingCartEventType {
        update
    }

    /**
     * Null if the constructor was given null, since nothing here checks it.
     */
    private final ShoppingCartEventType type;

    public ShoppingCartEvent(ShoppingCartEventType type) {
        this.type = type;
    }

    public ShoppingCartEventType getType() {
        return type;
    }
}
