package eher.edu.c.support.eventbus;

/**
 * Receives {@link FinadReshEvent}; subscribed under FinadReshEvent.class.
 */
public interface IFinadReshSubscriber {

    void onEvent(FinadReshEvent event);
}
