package eher.edu.c.support.eventbus;

/**
 * Receives {@link BitmapEvent}; subscribed under BitmapEvent.class.
 */
public interface BitmapSubscriber {

    void onEvent(BitmapEvent event);
}
