package eher.edu.c.support.eventbus;

/**
 * Published when the video enters (hide true) or leaves full screen.
 */
public class HideViewEvent {

    private final boolean hide;

    public HideViewEvent(boolean hide) {
        this.hide = hide;
    }

    public boolean isHide() {
        return hide;
    }
}
