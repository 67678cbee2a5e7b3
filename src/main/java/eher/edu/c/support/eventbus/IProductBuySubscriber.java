package eher.edu.c.support.eventbus;

/**
 * Receives {@link ProductBuyEvent}; subscribed under ProductBuyEvent.class.
 */
public interface IProductBuySubscriber {

    void onEvent(ProductBuyEvent event);
}
