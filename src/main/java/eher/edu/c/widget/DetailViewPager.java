package eher.edu.c.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose finger swiping can be switched off, for example while a video is full
 * screen. Pages can still be changed in code.
 */
public class DetailViewPager extends ViewPager {

    private boolean horizontalEnable = true;

    public DetailViewPager(Context context) {
        super(context);
    }

    public DetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalEnable(boolean horizontalEnable) {
        this.horizontalEnable = horizontalEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return horizontalEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return horizontalEnable && super.onTouchEvent(ev);
    }
}
