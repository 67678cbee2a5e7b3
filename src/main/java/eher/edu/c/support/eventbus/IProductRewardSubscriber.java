package eher.edu.c.support.eventbus;

/**
 * Receives {@link ProductRewardEvent}; subscribed under ProductRewardEvent.class.
 */
public interface IProductRewardSubscriber {

    void onEvent(ProductRewardEvent event);
}
