package eher.edu.c.support.eventbus;

/**
 * Receives {@link HideViewEvent}; subscribed under HideViewEvent.class.
 */
public interface HideViewSubscriber {

    void onEvent(HideViewEvent event);
}
