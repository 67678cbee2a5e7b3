package eher.edu.c.support.eventbus;

import android.view.View;

/**
 * Published when the video player changes the screen orientation (an ActivityInfo
 * SCREEN_ORIENTATION_ value); carries the player's view.
 */
public class OrientationEvent {

    private final View videoContainer;
    private final int orientation;

    public OrientationEvent(View videoContainer, int orientation) {
        this.videoContainer = videoContainer;
        this.orientation = orientation;
    }

    public View getVideoContainer() {
        return videoContainer;
    }

    public int getOrientation() {
        return orientation;
    }
}
