package com.qihoo360.antilostwatch.ui.view.scrollerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Swipe-to-close container: with dragging on, a rightward drag moves the content with the finger.
 * On release it settles closed (content slid out to the right) when dragged past a third of the
 * width or flung right, otherwise back open. The callback hears the start and end of settling.
 */
public class BaseParentScrollView extends FrameLayout {

    /**
     * Length of the settle animation in ms.
     */
    private static final int SETTLE_DURATION = 250;
    /**
     * Pixels per second above which a release counts as a fling.
     */
    private static final int FLING_VELOCITY = 1000;

    private final Scroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private ScrollerCallback callback;
    private boolean dragEnabled = true;
    private boolean dragging = false;
    /**
     * Starts open, with the content at scroll 0.
     */
    private boolean opened = true;
    private boolean settling = false;
    private boolean quickFling = false;
    private float downX;
    private float downY;

    public BaseParentScrollView(Context context) {
        this(context, null);
    }

    public BaseParentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnAnimationListener(ScrollerCallback callback) {
        this.callback = callback;
    }

    public void setDrag(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isScrollFinished() {
        return scroller.isFinished();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragEnabled) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Each gesture starts undecided.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Only a mainly horizontal drag to the right takes the gesture from the children.
                if (dx > touchSlop && dx > Math.abs(dy)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Once this returns true, the rest of the gesture comes to onTouchEvent and the children
        // get a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragEnabled) {
            return super.onTouchEvent(ev);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Claiming the down keeps the following events coming here when no child took the
                // gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Here only the rightward distance counts; dy is not compared.
                if (!dragging && ev.getX() - downX > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A negative scroll shifts the content right; a finger left of its start keeps
                    // it at 0, so the content never slides left.
                    scrollTo(-(int) Math.max(0, ev.getX() - downX), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 1000 give pixels per second, the unit of FLING_VELOCITY.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (dragging) {
                    dragging = false;
                    boolean fling = Math.abs(velocity) > FLING_VELOCITY;
                    // A fling decides by direction alone, so a left fling reopens even from far
                    // out. Otherwise more than a third of the width closes; e.g. width 900:
                    // released 301 px out closes, 300 reopens.
                    if ((fling && velocity > 0) || (!fling && -getScrollX() > getWidth() / 3)) {
                        settle(false, fling);
                    } else {
                        settle(true, fling);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void settle(boolean open, boolean fling) {
        // Set at once, so isOpened already gives the target while the animation runs.
        opened = open;
        quickFling = fling;
        settling = true;
        int target = open ? 0 : -getWidth();
        // From wherever the content is now to the target, always in SETTLE_DURATION.
        scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, SETTLE_DURATION);
        if (callback != null) {
            callback.onScrollStart(fling);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Each frame scrolls and asks for the next until the scroller is done.
            postInvalidate();
        } else if (settling) {
            settling = false;
            if (callback != null) {
                callback.onScrollEnd(quickFling);
            }
        }
    }
}
