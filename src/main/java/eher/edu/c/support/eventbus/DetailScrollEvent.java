package eher.edu.c.support.eventbus;

/**
 * Asks the detail screen to hide (true) or show its floating buttons.
 */
public class DetailScrollEvent {

    private final boolean hide;

    public DetailScrollEvent(boolean hide) {
        this.hide = hide;
    }

    public boolean isHide() {
        return hide;
    }
}
