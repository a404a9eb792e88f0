/*
 * A vertical height ruler in which a rule drawable scrolls behind a fixed hand marker. The value
 * under the hand is heightValue in centimetres, kept between 20 and 200. The rule image's full
 * height counts as 202 centimetre units: scaleToPixels turns units into pixels, and offsetY places
 * the rule so the current value lines up with the hand. A drag steps the value one centimetre for
 * each touchSlop of movement, and a fast lift starts the Scroller, whose current Y is read back as
 * the value in computeScroll. Every draw writes the value with a cm suffix into the TextView given
 * to setUpdateView.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;

/**
 *
 * 身高标尺
 *
 */
public class HeightRule extends View {
    /**
     * 手
     */
    private Drawable handDrawable;
    /**
     * 标尺背景
     */
    private Drawable ruleDrawable;
    /**
     * 滑动Y坐标
     */
    private float offsetY = 0;
    /**
     * 身高数值
     */
    private int heightValue = 0;
    /**
     * View宽度
     */
    private int viewWidth = 0;
    /**
     * 滚筒X轴
     */
    private int ruleX = 0;
    /**
     * 滚筒Y轴
     */
    private int ruleY = 0;
    /**
     * 滚筒Height
     */
    private int ruleHeight = 0;
    /**
     * 可见的滚筒高度
     */
    private int ruleVisibleHeight = 0;
    /**
     * 滚筒宽度
     */
    private int ruleWidth = 0;
    /**
     * View 高度
     */
    private int viewHeight = 0;
    /**
     * 标记手高度的Y轴
     */
    private float handY = 0;
    /**
     * Obtained on the first accepted touch and recycled on ACTION_UP.
     */
    private VelocityTracker velocityTracker;
    private int handWidth = 0;
    private int handHeight = 0;
    /**
     * 滑动更新的View
     */
    private TextView valueView = null;
    /**
     * 转换因子
     */
    private float scaleToPixels(final float value) {
        // Units to pixels, with the rule image spanning 202 units: a 1010-pixel rule gives 5
        // pixels per unit.
        return ((ruleHeight * value) / 202);
    }
    private int clamp(final int value, final int min, final int max) {
        return ((value > max) ? max : ((value < min) ? min : value));
    }
    /**
     * Half of the amount by which the hand is taller than 2 units, rounded up; subtracting it
     * centres the hand on a 2-unit band.
     */
    private int getHandOffsetDeta() {
        return ((int) Math.ceil((handHeight - scaleToPixels(2))/2));
    }
    /**
     * Replaced in onSizeChanged by one unit in pixels, so each centimetre step needs that much
     * drag.
     */
    private float touchSlop = 20;
    private float lastTouchY = 0;

    /**
     * 滚动控制
     */
    private Scroller scroller;

    public HeightRule(final Context context) {
        this(context, null);
    }

    public HeightRule(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeightRule(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        Resources resources = context.getResources();
        this.ruleDrawable = resources.getDrawable(R.drawable.s_height_rule);
        this.handDrawable = resources.getDrawable(R.drawable.s_h_hand);
        this.scroller = new Scroller(context);
    }

    /**
     * 滚动未结束时，按滚动位置更新身高值和偏移量
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The scroller's Y carries the height value itself, not pixels, so it is clamped to 20
            // to 200 before the rule offset is recomputed.
            heightValue = scroller.getCurrY();
            heightValue = clamp(heightValue, 20, 200);
            // With viewHeight 800, a 2020-pixel rule and height 100, the offset is 400 - 130*10 =
            // -900.
            offsetY = (viewHeight >> 1) - (200 - heightValue + 30) *
                    ruleHeight / 202.0F;
            // 重新绘制界面
            postInvalidate();
        }
    }

    /**
     * 获取身高的值
     */
    public float getHeightValue() {
        return heightValue;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // 绘制标尺
        final int viewWidth = this.viewWidth;
        final int viewHeight = this.viewHeight;
        final int rule_width = this.ruleWidth;
        final int rule_height = this.ruleHeight;
        final int rule_offset_y = (int) this.offsetY;
        final int rule_x = this.ruleX;
        canvas.save();
        {
            // Clipping limits the drawn rule to the visible window of ruleVisibleHeight below
            // ruleY, however far the full image is shifted.
            canvas.clipRect(rule_x, ruleY, rule_x + rule_width, ruleY + ruleVisibleHeight);
            ruleDrawable.setBounds(rule_x, rule_offset_y, rule_x + rule_width, rule_offset_y + rule_height);
            ruleDrawable.draw(canvas);
        }
        canvas.restore();

        final Drawable hand = this.handDrawable;
        final int hand_width = hand.getIntrinsicWidth();
        final int hand_height = hand.getIntrinsicHeight();
        hand.setBounds(viewWidth - hand_width, (int) handY, viewWidth, (int) handY + hand_height);
        hand.draw(canvas);

        //更新View
        String value = heightValue +"cm";
        // valueView is used on every draw, so setUpdateView must be called before the view is
        // first drawn.
        valueView.setText(value);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        handWidth = this.handDrawable.getIntrinsicWidth();
        handHeight = this.handDrawable.getIntrinsicHeight();
        ruleWidth = this.ruleDrawable.getIntrinsicWidth();
        ruleHeight = this.ruleDrawable.getIntrinsicHeight();
        // The rule's right edge sits a third of the hand width in from the view edge, so the hand
        // overlaps the rule.
        ruleX = viewWidth - handWidth / 3 - ruleWidth;
        ruleVisibleHeight = ruleHeight >> 2;
        touchSlop = scaleToPixels(1);

        // 标记当前高度
        handY = (viewHeight >> 1) - scaleToPixels(30) - getHandOffsetDeta();
        ruleY = (int)(this.handY-scaleToPixels(10));

        // 滚动的偏移量
        offsetY = (viewHeight >> 1) - scaleToPixels(200-heightValue+30); // cm
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        boolean ret = false;
        final float touch_x = motionEvent.getX();
        final float touch_y = motionEvent.getY();
        // Touches above or below the visible window, or far left of the rule, are not consumed.
        if (touch_y < ruleY || touch_y > ruleY + ruleVisibleHeight || touch_x < ruleX - ruleWidth) {
            return ret;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(motionEvent);
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A touch stops a running fling at its current value.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchY = touch_y;

                ret = true;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                final float currentTouchY = touch_y;
                final float diff = currentTouchY - lastTouchY;
                if (Math.abs(diff) > touchSlop) {
                    lastTouchY = currentTouchY;
                    // Dragging down raises the value and dragging up lowers it, one centimetre per
                    // step; lastTouchY only moves when a step is taken.
                    if (diff > 0) {
                        heightValue++;
                    } else {
                        heightValue--;
                    }
                    heightValue = clamp(heightValue, 20, 200);
                    offsetY = (viewHeight >> 1) - (200 - heightValue + 30) * ruleHeight / 202.0F;
                    invalidate();
                }
                ret = true;
            }
            break;
            case MotionEvent.ACTION_UP: {
                velocityTracker.computeCurrentVelocity(1000);
                final int velocity_Y = (int) velocityTracker.getYVelocity();
                // 差异
                int dy = 0;
                // Only lifts faster than 1000 pixels per second fling: 2500 px/s gives dy 25,
                // moving the value by 25 over 2 seconds.
                if (velocity_Y > 1000 || velocity_Y < -1000) {
                    dy = velocity_Y/100;
                    scroller.startScroll(0, heightValue, 0, dy, 2000);
                    postInvalidate();
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                ret = true;
            }
            break;
            default:
                break;
        }

        return ret;
    }

    /**
     * 设置身高的高度
     */
    public void setHeightValue(final float heightValue) {
        // Drops the fraction; nothing is clamped or redrawn here, and the rule offset is
        // recomputed from this value in onSizeChanged, on drag and on scroll.
        this.heightValue = (int) heightValue;
    }

    /**
     * 设置需要更新的View
     */
    public void setUpdateView(TextView v) {
        valueView = v;
    }

}
