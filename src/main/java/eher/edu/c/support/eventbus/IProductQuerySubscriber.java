package eher.edu.c.support.eventbus;

/**
 * Receives {@link ProductQueryEvent}; subscribed under ProductQueryEvent.class.
 */
public interface IProductQuerySubscriber {

    void onEvent(ProductQueryEvent event);
}
