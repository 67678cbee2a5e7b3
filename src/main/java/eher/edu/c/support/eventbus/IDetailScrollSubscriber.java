package eher.edu.c.support.eventbus;

/**
 * Receives {@link DetailScrollEvent}; subscribed under DetailScrollEvent.class.
 */
public interface IDetailScrollSubscriber {

    void onEvent(DetailScrollEvent event);
}
