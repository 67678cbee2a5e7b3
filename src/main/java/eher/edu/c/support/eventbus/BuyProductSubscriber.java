package eher.edu.c.support.eventbus;

/**
 * Receives {@link BuyProductEvent}; subscribed under BuyProductEvent.class.
 */
public interface BuyProductSubscriber {

    void onEvent(BuyProductEvent event);
}
