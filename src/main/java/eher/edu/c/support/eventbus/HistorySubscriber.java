package eher.edu.c.support.eventbus;

/**
 * Receives {@link HistoryReshEvent}; subscribed under HistoryReshEvent.class.
 */
public interface HistorySubscriber {

    void onEvent(HistoryReshEvent event);
}
