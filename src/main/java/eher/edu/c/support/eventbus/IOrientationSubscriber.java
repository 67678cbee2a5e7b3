package eher.edu.c.support.eventbus;

/**
 * Receives {@link OrientationEvent}; subscribed under OrientationEvent.class.
 */
public interface IOrientationSubscriber {

    void onEvent(OrientationEvent event);
}
