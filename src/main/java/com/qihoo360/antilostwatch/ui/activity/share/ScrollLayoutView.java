/*
 * Slides a bar made of a handle view and a content view placed side by side, by scrolling this
 * layout between a closed scrollX of handle width + 2 and an open scrollX of -getLeftWidth().
 * onInterceptTouchEvent catches drags once they pass the touch slop, and onTouchMove and moveBy
 * follow them. On release, a Scroller animation settles the bar, and the Handler tells the
 * ShareListener when that animation starts and ends. setHandlerView and setConterView must be
 * called before the first measure, and the first measure opens the bar.
 */
package com.qihoo360.antilostwatch.ui.activity.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ScrollLayoutView extends LinearLayout implements Handler.Callback {

    private Context context;
    private Scroller scroller;
    private int touchSlop;
    private float lastX;
    /**
     * Only STATE_IDLE and STATE_LEFT are ever assigned in this class.
     */
    private int state = 0;
    private int previousState = state;
    /**
     * 0 while no drag is under way; 1 once a move passes the touch slop or a touch lands during a
     * running scroll.
     */
    private int dragState = 0;

    /**
     * Sum of the deltas moveBy applied since the last resetTouch, negative when dragged toward
     * open; release compares it with a third of getLeftWidth().
     */
    private int scrollOffset = 0;

    private ShareListener animationListener = null;
    private Handler handler = null;
    /**
     * True from the start message until the end message; while it is true, onTouchEvent consumes
     * touches without acting on them.
     */
    private boolean animating = false;

    private View handlerView = null;
    private View contentView = null;
    private boolean needsLayout = true;
    private boolean needsInit = true;

    /**
     * Reused buffer for the handle's on-screen position.
     */
    private int[] startPos = new int[2];

    /**
     * 开关栏的3种状态
     */
    // 静止（务必0）
    private final static int STATE_IDLE = 0;
    // 开启（务必开关状态差1）
    private final static int STATE_LEFT = 1;
    // 拖动或者自动开关中（务必大于开关状态）
    private final static int STATE_SLIDE = 2;

    public ScrollLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        scroller = new Scroller(this.context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        handler = new Handler(this);
    }

    // ------------------触摸支持------------------------------
    // 屏幕拖动可开关左右
    /**
     * 记录上次按下的x坐标
     */
    private void recordDownX(MotionEvent event) {
        lastX = event.getX();
    }

    /**
     * 适当修改移动的距离
     */
    private int clampScrollDelta(int delta) {
        // Only positive deltas, which move toward closed, are cut, so the scroll never ends past
        // getLeftScrollX(); negative deltas pass unchanged.
        int finalDelta = delta;
        if (delta > 0) {
            if ((getScrollX() + delta) > getLeftScrollX()) {
                finalDelta = getLeftScrollX() - getScrollX();
            }
        }
        return finalDelta;
    }

    /**
     * 触摸拖动回调
     */
    private void onTouchMove(MotionEvent event) {
        float x = event.getX(); /* 当前手指x坐标 */
        // When the bar is closed and already at the closed scroll, a leftward finger move is
        // ignored.
        if (!isOpened() && x < lastX && getScrollX() >= getLeftScrollX()) {
            return;
        }
        // A rightward finger move gives a negative delta, which lowers scrollX and opens the bar.
        final int deltaX = (int) (lastX - x);
        // 记录系统移动过来的坐标
        lastX = x;
        moveBy(deltaX);
    }

    /**
     * 按系统的移动距离移动，并进行一些修理
     */
    private void moveBy(int deltaX) {
        int leftWidth = getLeftWidth();
        // The delta is trimmed so scrollX stays between -getLeftWidth() at the open end and
        // getLeftScrollX() at the closed end.
        int delta = deltaX;
        // 排除越界
        if ((getScrollX() + deltaX) < -leftWidth) {
            delta = -leftWidth - getScrollX();
        }
        else if (getScrollX() + deltaX > getLeftScrollX()) {
            delta = deltaX - (getScrollX() + deltaX - getLeftScrollX());
        }
        scrollBy(delta, 0);
        scrollOffset += delta;
    }

    /**
     * 松手时回调
     */
    private void onTouchRelease(MotionEvent event) {
        // Example: a width of 600 and a handle of 60 give getLeftScrollX() 62 and getLeftWidth()
        // 542, so the switch threshold is 180. Dragging 200 from closed leaves scrollX at -138 and
        // scrollOffset at -200, which passes the threshold, so -542 - (-138) = -404 is animated to
        // reach the open end.
        int leftWidth = getLeftWidth();
        int distance = getScrollX();
        if (distance < 0) {
            int switchDelta = leftWidth / 3;
            if (Math.abs(scrollOffset) >= switchDelta) {
                if (state == STATE_IDLE) {
                    distance = -leftWidth - distance;
                    setState(STATE_LEFT);
                }
                else {
                    distance = -distance + getLeftScrollX();
                    setState(STATE_IDLE);
                }

                smoothScrollBy(distance);
            }
            else {
                // A short drag scrolls back by the dragged distance and keeps the current state.
                smoothScrollBy(-scrollOffset);
                setState(state);
            }
        }
        else {
            // At or past zero, the bar jumps straight to closed without animation and reports
            // finish.
            scrollTo(getLeftScrollX(), 0);
            setState(STATE_IDLE);
            if (animationListener != null) {
                animationListener.onFinish();
            }
        }
        resetTouch();
    }

    private void resetTouch() {
        dragState = 0;
        lastX = 0;
        this.scrollOffset = 0;
    }

    private void setState(int newState) {
        previousState = state;
        if (state != newState) {
            state = newState;
        }
    }

    private void finishAnimation() {
        animating = false;
        if (animationListener != null) {
            animationListener.onFinish();
        }
    }

    /**
     * Always true when closed; when opened, true only if startX is greater than the handle's
     * on-screen left coordinate.
     */
    private boolean isInHandleArea(int startX) {
        boolean can = true;
        if (isOpened()) {
            handlerView.getLocationOnScreen(startPos);
            can = startX > startPos[0];
        }
        return can;
    }

    /**
     * Ignored while already animating, so onStart fires once per animation. Message 1 ends it
     * after delay milliseconds.
     */
    private void postAnimation(int delay) {
        if (!animating) {
            if (animationListener != null) {
                animationListener.onStart();
            }
            animating = true;
            handler.sendEmptyMessageDelayed(1, delay);
        }
    }

    private int getColloseCloseDelta() {
        return -getScrollX() + getLeftScrollX();
    }

    private int getColloseOpenDelta() {
        return getScrollX() + getLeftWidth() + getRightScrollX();
    }

    /**
     * Closed scroll position: 2 pixels past the handle, so the handle sits entirely left of the
     * visible area.
     */
    private int getLeftScrollX() {
        return handlerView.getMeasuredWidth() + 2;
    }

    /**
     * getLeftWidth subtracts this, so when open the handle sits at the right edge with 2 pixels
     * cut off.
     */
    private int getRightScrollX() {
        return handlerView.getMeasuredWidth() - 2;
    }

    public void smoothScrollBy(int delta) {

        int finalDelta = clampScrollDelta(delta);

        if (finalDelta == 0) {
            if (animationListener != null) {
                animationListener.onFinish();
            }
        }
        else {
            // The duration is one millisecond per pixel. Message 0 carries it to handleMessage to
            // open the listener window, while the Scroller moves the view through computeScroll. A
            // zero delta reports finish at once, with no start.
            int duration = Math.abs(finalDelta);
            handler.obtainMessage(0, duration, 0).sendToTarget();
            scroller.startScroll(getScrollX(), 0, finalDelta, 0, duration);
            invalidate();
        }
    }

    public boolean isOpened() {
        return state == STATE_LEFT;
    }

    public boolean isSliding() {
        return state == STATE_SLIDE;
    }

    /**
     * Flips instantly with no animation; a bar sitting at the closed scroll is first marked idle,
     * so it opens even if the state said opened.
     */
    public void toggle() {
        if (!isSliding()) {
            if (getScrollX() == getLeftScrollX()) {
                setState(STATE_IDLE);
            }
            if (isOpened()) { /* close */
                scrollTo(getLeftScrollX(), 0);
                setState(STATE_IDLE);
            }
            else {
                scrollTo(-getLeftWidth(), 0);
                setState(STATE_LEFT);
            }

            if (animationListener != null) {
                animationListener.onFinish();
            }
        }
    }

    @Override
    public void computeScroll() {
        // Each frame scrolls to the Scroller's current point and asks for another frame until the
        // Scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public int getLeftWidth() {
        return getMeasuredWidth() - getRightScrollX();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 0 opens the animation window with arg1 as its length in milliseconds, and
        // message 1 closes it.
        switch (msg.what) {
            case 0:
                postAnimation(msg.arg1);
                break;
            case 1:
                finishAnimation();
                break;
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Inside the handle area, the parent is told not to take the gesture.
        if (isInHandleArea((int) event.getX())) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        int action = event.getAction();

        // Once a drag has started, every move is taken from the children.
        if (action == MotionEvent.ACTION_MOVE && dragState != 0) {
            return true;
        }

        float x = event.getX(); /* 当前手指（相对自定义控件左上角x坐标） */
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                // A touch that lands while the Scroller is still running starts a drag at once.
                dragState = scroller.isFinished() ? 0 : 1;
                break;

            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) Math.abs(lastX - x);
                if (deltaX > touchSlop) {
                    dragState = 1;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragState = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        return dragState != 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs once, on the first changed layout: the handle goes from 0 to its width and the
        // content directly to its right, both at the top.
        if (changed && needsLayout) {

            int saveCount = 0;
            int top1 = saveCount;
            int bottom1 = saveCount + handlerView.getMeasuredHeight();

            int left1 = saveCount;
            int width = handlerView.getMeasuredWidth();
            int right1 = saveCount + width;

            // handler left
            handlerView.layout(left1, top1, right1, bottom1);

            // content center
            left1 = saveCount + width;
            width = contentView.getMeasuredWidth();
            right1 = left1 + width;
            bottom1 = top1 + contentView.getMeasuredHeight();
            contentView.layout(left1, top1, right1, bottom1);

            saveCount = right1;

            needsLayout = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A MeasureSpec keeps its mode in the top two bits, so adding 4 asks for a content width 4
        // pixels larger in the same mode.
        contentView.measure(widthMeasureSpec + 4, heightMeasureSpec);
        // The state starts idle at scroll 0, so this first toggle opens the bar.
        if (needsInit) {
            // 首次测量后设置开关栏的初始位置
            toggle();
            needsInit = false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!animating) {
            // A down event on an opened bar goes to the default handling; every event is consumed,
            // and all are ignored while animating.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    recordDownX(event);
                    if (state == STATE_LEFT) {
                        return super.onTouchEvent(event);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    onTouchMove(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    onTouchRelease(event);
                    break;
            }
            return true;
        }
        return true;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // When the window is hidden, a pending disallow-intercept request is released, since the
        // up event that would clear it may never come.
        if (visibility != View.VISIBLE) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * Must be set before the first measure, as must setHandlerView.
     */
    public void setConterView(View contentView) {
        this.contentView = contentView;
    }

    public void setHandlerView(View handlerView) {
        this.handlerView = handlerView;
    }

    public void setOnAnimationListener(ShareListener l) {
        this.animationListener = l;
    }
}
