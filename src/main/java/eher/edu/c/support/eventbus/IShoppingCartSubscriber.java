package eher.edu.c.support.eventbus;

/**
 * Receives {@link ShoppingCartEvent}; subscribed under ShoppingCartEvent.class.
 */
public interface IShoppingCartSubscriber {

    void onEvent(ShoppingCartEvent event);
}
