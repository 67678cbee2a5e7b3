package eher.edu.c.support.eventbus;

/**
 * Receives {@link ProductFavStatusEvent}; subscribed under ProductFavStatusEvent.class.
 */
public interface IProductFavStatusSubscriber {

    void onEvent(ProductFavStatusEvent event);
}
