package eher.edu.c.support.eventbus;

/**
 * Asks the video player to pause or to resume what such a pause stopped.
 */
public class VideoPlayerEvent {

    public enum Status {
        play, pause
    }

    private final Status status;

    public VideoPlayerEvent(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
