/*
 * Reveals the menu by scrolling the layout itself. The content stays where it was laid out and the
 * menu children sit just past its edge, so a scrollX between 0 and plus or minus menuWidth decides
 * how much menu shows. onMeasure sizes the layout from the first child and sums the menu widths
 * into menuWidth, which the drag, clamp and settle code read. onInterceptTouchEvent takes over a
 * gesture once it becomes a horizontal drag. onTouchEvent scrolls during the drag and then
 * animates to open or closed. A static field tracks the open row across all instances.
 */
package eher.edu.c.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * A list row with hidden buttons. The first child is the row content and fills the layout; the
 * other children are the menu buttons, laid beside it outside the visible area and as tall as
 * the content. A horizontal drag slides the content aside to show them. On release the menu
 * opens fully if it was dragged at least half way, otherwise it closes. Tapping the content of an
 * open row closes it instead of clicking it.
 * <p>
 * Only one row is open at a time: touching another row closes the open one. In iOS mode that
 * touch does nothing else; otherwise it carries on to the touched row.
 */
public class SwipeMenuLayout extends ViewGroup {

    private static final int ANIMATION_DURATION = 200;

    /**
     * Shared by every instance: set by smoothOpen, cleared by smoothClose or detach of that same
     * row.
     */
    private static SwipeMenuLayout sOpenedMenu;

    private boolean ios = true;
    private boolean leftSwipe = true;

    /**
     * Horizontal travel a finger must exceed before a drag starts.
     */
    private final int touchSlop;
    /**
     * Sum of the visible menu widths from the last measure. At 0 no drag starts and the open
     * branch is never taken.
     */
    private int menuWidth;
    private float downX;
    private float downY;
    private float lastX;
    private boolean isDragging;
    /**
     * Set when a down only closed another row in iOS mode; onTouchEvent then swallows that gesture
     * until up or cancel.
     */
    private boolean blockGesture;
    /**
     * Set when a down lands on the content of this open row, so the up closes the row.
     */
    private boolean closeOnUp;
    private ValueAnimator animator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * In iOS mode a touch that closes another open row is used up by the closing.
     */
    public void setIos(boolean ios) {
        this.ios = ios;
    }

    /**
     * true puts the menu on the right, shown by dragging left; false puts it on the left, shown
     * by dragging right.
     */
    public void setLeftSwipe(boolean leftSwipe) {
        if (this.leftSwipe != leftSwipe) {
            this.leftSwipe = leftSwipe;
            // A scroll kept from the other side would show empty space, so the row closes before
            // the menus are laid out on the new side.
            scrollTo(0, 0);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        if (childCount == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        // measureChildWithMargins already subtracts padding and margins from the parent spec; they
        // are added back below to get this layout's size.
        measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
        MarginLayoutParams contentParams = (MarginLayoutParams) content.getLayoutParams();
        int width = content.getMeasuredWidth() + contentParams.leftMargin + contentParams.rightMargin
                + getPaddingLeft() + getPaddingRight();
        int height = content.getMeasuredHeight() + contentParams.topMargin + contentParams.bottomMargin
                + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most spec from the parent override the content-based
        // size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));

        // Menus take the content's height without its margins and are forced to it exactly.
        int menuHeight = content.getMeasuredHeight();
        menuWidth = 0;
        for (int i = 1; i < childCount; i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            ViewGroup.LayoutParams lp = menu.getLayoutParams();
            // A fixed layout width is used exactly; wrap or match width lets the button take its
            // natural width. Example: menus of 80 and 120 give menuWidth 200.
            int menuWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            menu.measure(menuWidthSpec, MeasureSpec.makeMeasureSpec(menuHeight, MeasureSpec.EXACTLY));
            menuWidth += menu.getMeasuredWidth();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        View content = getChildAt(0);
        MarginLayoutParams contentParams = (MarginLayoutParams) content.getLayoutParams();
        int contentLeft = getPaddingLeft() + contentParams.leftMargin;
        int contentTop = getPaddingTop() + contentParams.topMargin;
        int contentRight = contentLeft + content.getMeasuredWidth();
        // The content sits at padding plus margin, which is where scrollX 0 shows it.
        content.layout(contentLeft, contentTop, contentRight, contentTop + content.getMeasuredHeight());

        // Menus stack outward from the content's outer margin edges: rightward after it for left
        // swipe, leftward before it otherwise.
        int right = contentRight + contentParams.rightMargin;
        int left = contentLeft - contentParams.leftMargin;
        for (int i = 1; i < childCount; i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            int w = menu.getMeasuredWidth();
            if (leftSwipe) {
                // Example: content 0 to 300 with no padding or margins gives menus at 300 to 380
                // and 380 to 500. scrollX 200 brings both into view.
                menu.layout(right, contentTop, right + w, contentTop + menu.getMeasuredHeight());
                right += w;
            } else {
                // These land at negative x and are revealed by a negative scrollX.
                menu.layout(left - w, contentTop, left, contentTop + menu.getMeasuredHeight());
                left -= w;
            }
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * onMeasure and onLayout cast the content's params to MarginLayoutParams, so any other kind is
     * converted through generateLayoutParams on add.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts with clean drag, close and block state.
                downX = lastX = ev.getX();
                downY = ev.getY();
                isDragging = false;
                closeOnUp = false;
                blockGesture = false;
                // In iOS mode, intercepting keeps children from seeing the touch, and blockGesture
                // makes onTouchEvent consume the rest of it.
                if (sOpenedMenu != null && sOpenedMenu != this) {
                    sOpenedMenu.smoothClose();
                    if (ios) {
                        blockGesture = true;
                        return true;
                    }
                }
                // A non-zero scroll means this row is at least partly open. Taking the down here
                // stops the content's own click.
                if (getScrollX() != 0 && isOnContent(ev.getX())) {
                    closeOnUp = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the move becomes a horizontal drag, this takes the gesture over from the
                // children.
                if (startDragIfNeeded(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A blocked gesture is consumed whole; only its end clears the flag.
        if (blockGesture) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                blockGesture = false;
            }
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down. Returning true keeps the rest of the
                // gesture coming here.
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // This is needed when the gesture came here directly from the down, without
                // passing interception.
                startDragIfNeeded(ev);
                if (isDragging) {
                    // A finger moving left by 10 px gives dx +10, so scrollX grows and the content
                    // slides left over the right-hand menu.
                    float dx = lastX - ev.getX();
                    lastX = ev.getX();
                    scrollTo(clampScroll(getScrollX() + (int) dx), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    // Example with menuWidth 200: a scroll of 100 opens and 99 closes. The
                    // menuWidth check keeps 0 * 2 >= 0 from opening a row with no menu.
                    if (Math.abs(getScrollX()) * 2 >= menuWidth && menuWidth > 0) {
                        smoothOpen();
                    } else {
                        smoothClose();
                    }
                } else if (closeOnUp) {
                    smoothClose();
                }
                isDragging = false;
                closeOnUp = false;
                ViewParent parent = getParent();
                if (parent != null) {
                    // Undoes the request made when the drag started, so the parent can intercept
                    // later gestures.
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return true;
        }
    }

    private boolean startDragIfNeeded(MotionEvent ev) {
        if (!isDragging && menuWidth > 0) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            // Horizontal travel must pass the slop and also beat vertical travel. Example with
            // slop 8: dx 20 and dy 5 starts a drag, but dx 20 and dy 25 is left to the parent.
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                isDragging = true;
                // Measuring from here keeps the travel spent crossing the slop from becoming a
                // sudden jump.
                lastX = ev.getX();
                // A running settle animation would fight the finger.
                cancelAnimation();
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps a scrolling parent from taking the gesture away mid-drag.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return isDragging;
    }

    private boolean isOnContent(float x) {
        if (getChildCount() == 0) {
            return false;
        }
        View content = getChildAt(0);
        // Adds the scroll to move the touch into layout coordinates. Example: open at scrollX 200,
        // x 50 maps to 250 inside content 0 to 300, while x 150 maps to 350 on a menu.
        float scrolledX = x + getScrollX();
        return scrolledX >= content.getLeft() && scrolledX < content.getRight();
    }

    private int clampScroll(int scrollX) {
        if (leftSwipe) {
            // Example with menuWidth 200: -30 clamps to 0 and 250 to 200. The other side uses the
            // range -200 to 0.
            return Math.max(0, Math.min(scrollX, menuWidth));
        }
        return Math.max(-menuWidth, Math.min(scrollX, 0));
    }

    private void smoothOpen() {
        // Recorded before animating so a touch on another row closes this one even mid-animation.
        sOpenedMenu = this;
        animateScrollTo(leftSwipe ? menuWidth : -menuWidth);
    }

    private void smoothClose() {
        // The record is cleared only if it names this row, so closing a different row leaves it in
        // place.
        if (sOpenedMenu == this) {
            sOpenedMenu = null;
        }
        animateScrollTo(0);
    }

    private void animateScrollTo(int target) {
        cancelAnimation();
        // Already at the target: no animator is made and the field stays null.
        if (getScrollX() == target) {
            return;
        }
        // Starting from the current scroll lets the settle continue from where the finger let go.
        animator = ValueAnimator.ofInt(getScrollX(), target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A recycled row must come back closed.
        cancelAnimation();
        scrollTo(0, 0);
        // Otherwise the static field would keep pointing at a row that is off screen.
        if (sOpenedMenu == this) {
            sOpenedMenu = null;
        }
        super.onDetachedFromWindow();
    }
}
