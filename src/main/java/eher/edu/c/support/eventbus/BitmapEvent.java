package eher.edu.c.support.eventbus;

import android.graphics.Bitmap;

/**
 * Published with the picture taken or picked for the page that asked for one.
 */
public class BitmapEvent {

    private final Bitmap btm;

    public BitmapEvent(Bitmap btm) {
        this.btm = btm;
    }

    public Bitmap getBtm() {
        return btm;
    }
}
