package com.qihoo360.antilostwatch.ui.view.track;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.dao.model.User;

/**
 * Battery icon of the watch: an outlined body with a small cap on the right, filled from the left
 * in proportion to the track's battery level (getB_r, 0 to 100).
 */
public class BatteryView extends View {

    private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private int level = 0;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        // The frame line is 1.5 dp at any screen density.
        framePaint.setStrokeWidth(1.5f * density);
        framePaint.setColor(0xFFFFFFFF);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * A missing user or track shows an empty battery. Levels outside 0..100 are clamped.
     */
    public void showBattery(User user, Track track, int colorResId) {
        // getB_r is read only when both the user and the track are given.
        int value = (user == null || track == null) ? 0 : track.getB_r();
        level = Math.max(0, Math.min(100, value));
        // One colour serves the frame, the cap and the fill.
        int color = getResources().getColor(colorResId);
        fillPaint.setColor(color);
        framePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = framePaint.getStrokeWidth();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The cap takes a tenth of the width, the body the rest.
        float capWidth = width / 10;
        // Inset by half the stroke, so the outline stays inside the padding.
        float left = getPaddingLeft() + stroke / 2;
        float top = getPaddingTop() + stroke / 2;
        float right = getPaddingLeft() + width - capWidth - stroke / 2;
        float bottom = getPaddingTop() + height - stroke / 2;
        rect.set(left, top, right, bottom);
        canvas.drawRect(rect, framePaint);
        // The cap covers the middle third of the height and starts at the body's right edge.
        rect.set(right, top + height / 3, right + capWidth, bottom - height / 3);
        canvas.drawRect(rect, fillPaint);
        // The fill keeps 1.5 strokes from the frame on every side.
        float inner = stroke * 1.5f;
        // The fill grows with the level; e.g. level 50 on an inner span of 40 px ends 20 px in.
        float fillRight = left + inner + (right - left - 2 * inner) * level / 100f;
        // Level 0 draws no fill at all.
        if (level > 0) {
            rect.set(left + inner, top + inner, fillRight, bottom - inner);
            canvas.drawRect(rect, fillPaint);
        }
    }
}
