package eher.edu.c.support.eventbus;

/**
 * Receives {@link VideoPlayerEvent}; subscribed under VideoPlayerEvent.class.
 */
public interface IVideoPlayerStatusSubscriber {

    void onEvent(VideoPlayerEvent event);
}
