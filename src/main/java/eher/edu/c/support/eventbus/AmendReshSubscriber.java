package eher.edu.c.support.eventbus;

/**
 * Receives {@link AmendRefreshEvent}; subscribed under AmendRefreshEvent.class.
 */
public interface AmendReshSubscriber {

    void onEvent(AmendRefreshEvent event);
}
