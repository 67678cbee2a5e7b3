package eher.edu.c.support.eventbus;

/**
 * Receives {@link ProductLikeStatusEvent}; subscribed under ProductLikeStatusEvent.class.
 */
public interface IProductLikeStatusSubscriber {

    void onEvent(ProductLikeStatusEvent event);
}
