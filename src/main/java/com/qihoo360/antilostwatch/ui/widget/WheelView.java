package com.qihoo360.antilostwatch.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing five items with the current one in the middle. Dragging or flinging turns
 * it; on release it settles on the nearest item and tells the scroll listeners. A cyclic wheel
 * wraps from the last item to the first.
 */
public class WheelView extends View {

    /**
     * Also sets the default height: five item rows.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int ITEM_HEIGHT_DP = 40;
    private static final int TEXT_SIZE_SP = 18;
    private static final int TEXT_COLOR = 0xFF999999;
    private static final int CURRENT_TEXT_COLOR = 0xFF333333;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private ArrayWheelAdapter adapter;
    private boolean cyclic = false;
    private int currentItem = 0;
    /**
     * Pixel shift of the content past currentItem, positive toward later items. doScroll keeps it
     * under one item height, and it is 0 once settled.
     */
    private float scrollOffset = 0;
    private final int itemHeight;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Scroller positions are absolute. This holds the last one so only the change is passed to
     * doScroll.
     */
    private int lastScrollerY;
    private boolean scrolling = false;
    /**
     * True while the snap runs. Its end, not a fling's end, finishes the scroll.
     */
    private boolean justifying = false;

    private final List<OnWheelScrollListener> scrollListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        itemHeight = (int) (ITEM_HEIGHT_DP * density);
        textPaint.setTextSize(TEXT_SIZE_SP * scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(LINE_COLOR);
        // At least 1px so the lines still show on low-density screens.
        linePaint.setStrokeWidth(Math.max(1, density));
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any fling or snap, and the drag starts from where the content is.
                scroller.forceFinished(true);
                justifying = false;
                startScrolling();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which shows later items.
                doScroll(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollerY = 0;
                // Flings from 0 over a near-unbounded range, and computeScroll feeds the distance
                // through doScroll. -velocityY makes an upward fling show later items.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        scrollOffset = 0;
        // Keeps the current index, clamped or wrapped to the new item count.
        setCurrentItem(currentItem);
        requestLayout();
        invalidate();
    }

    public ArrayWheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addSelectionListener(OnWheelScrollListener listener) {
        scrollListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Out-of-range indexes wrap on a cyclic wheel and are clamped otherwise.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // An empty wheel reports index 0.
        if (count == 0) {
            currentItem = 0;
        } else if (cyclic) {
            // The double modulo keeps negatives in range: -1 with 24 items gives 23.
            currentItem = ((index % count) + count) % count;
        } else {
            currentItem = Math.max(0, Math.min(index, count - 1));
        }
        scrollOffset = 0;
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * Guarded so listeners hear one start and one finish per scroll.
     */
    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener l : scrollListeners) {
                l.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener l : scrollListeners) {
                l.onScrollingFinished(this);
            }
        }
    }

    /**
     * Moves the content by delta pixels (positive shows later items), stepping the current item
     * whenever a whole item height has passed.
     */
    private void doScroll(float delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        scrollOffset += delta;
        // Truncates toward zero, so the item changes only after a whole item height in either
        // direction. For example, itemHeight 120 and offset 250 step 2 items and leave 10.
        int steps = (int) (scrollOffset / itemHeight);
        int newItem = currentItem + steps;
        if (cyclic) {
            newItem = ((newItem % count) + count) % count;
        } else if (newItem < 0) {
            steps = -currentItem;
            newItem = 0;
            scrollOffset = Math.max(scrollOffset - steps * itemHeight, 0) + steps * itemHeight;
        } else if (newItem >= count) {
            steps = count - 1 - currentItem;
            newItem = count - 1;
            scrollOffset = Math.min(scrollOffset - steps * itemHeight, 0) + steps * itemHeight;
        }
        currentItem = newItem;
        // Leaves the remainder, always under one item height.
        scrollOffset -= steps * itemHeight;
        invalidate();
    }

    /**
     * Snaps to the nearest item: more than half an item onward goes to the next one, otherwise
     * back. With itemHeight 120, offset 70 gives target 50 and offset 40 gives -40.
     */
    private void justify() {
        justifying = true;
        lastScrollerY = 0;
        int target = Math.abs(scrollOffset) > itemHeight / 2
                ? (int) (scrollOffset > 0 ? itemHeight - scrollOffset : -itemHeight - scrollOffset)
                : (int) -scrollOffset;
        // Already aligned, so the scroll finishes at once because no animation will follow.
        if (target == 0) {
            scrollOffset = 0;
            justifying = false;
            finishScrolling();
            invalidate();
            return;
        }
        // A 200 ms snap. computeScroll reports the finish when it ends.
        scroller.startScroll(0, 0, 0, target, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollerY);
            lastScrollerY = y;
            // A non-cyclic wheel stops at its ends.
            if (!cyclic && !justifying && ((currentItem == 0 && scrollOffset < 0)
                    || (currentItem == getItemsCount() - 1 && scrollOffset > 0))) {
                scroller.forceFinished(true);
            }
            // Keeps computeScroll running on each frame while the scroller moves.
            postInvalidate();
        } else if (scrolling && !isPressed()) {
            if (justifying) {
                scrollOffset = 0;
                justifying = false;
                finishScrolling();
                invalidate();
            } else {
                justify();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even when disabled or empty.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            setPressed(true);
            if (getParent() != null) {
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Cleared before any snap, since computeScroll waits while the view is pressed.
            setPressed(false);
            // If a fling is running, computeScroll snaps when it ends; otherwise snap now.
            if (scroller.isFinished()) {
                justify();
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            // Without an exact width, about six characters of text wide, within any limit given.
            width = Math.min(width > 0 ? width : Integer.MAX_VALUE, (int) (textPaint.getTextSize() * 6));
        }
        // Five rows tall unless the parent fixes the height.
        int height = itemHeight * VISIBLE_ITEMS;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2;
        // One extra row on each side so items sliding in during a scroll are drawn: rows -3 to 3.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half && count > 0; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight - scrollOffset;
            // Only the middle row gets the current colour, even mid-scroll.
            textPaint.setColor(i == 0 ? CURRENT_TEXT_COLOR : TEXT_COLOR);
            canvas.drawText(text, centerX, y + textOffset, textPaint);
        }
        // The two lines frame the middle row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }
}
