package com.qihoo360.antilostwatch.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

/**
 * Map scale bar: a round distance (5 m up to 1000 km) whose bar is at most 80dp long on the map,
 * drawn with end ticks and its label.
 */
public class MapScaleView extends View {

    /**
     * Candidate lengths in metres, ascending. The selection loop relies on this order.
     */
    private static final int[] STEPS = {5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000,
            100000, 200000, 500000, 1000000};

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float barWidth = 0;
    private String label = "";

    public MapScaleView(Context context) {
        this(context, null);
    }

    public MapScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setColor(0xFF333333);
        linePaint.setStrokeWidth(2 * density);
        textPaint.setColor(0xFF333333);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Measures the map at its current camera; zoom is the camera zoom the change reported.
     */
    public void updateScale(AMap map, float zoom) {
        if (map == null || map.getProjection() == null) {
            return;
        }
        // Measures the ground covered by 80dp along the top edge of the map.
        int maxPx = (int) (80 * density);
        LatLng from = map.getProjection().fromScreenLocation(new Point(0, 0));
        LatLng to = map.getProjection().fromScreenLocation(new Point(maxPx, 0));
        if (from == null || to == null) {
            return;
        }
        float meters = AMapUtils.calculateLineDistance(from, to);
        // A zero distance would divide by zero below. In that case the previous bar and label
        // stay.
        if (meters <= 0) {
            return;
        }
        // Keeps the largest step not longer than the measured distance; below 5 m it stays 5.
        int step = STEPS[0];
        for (int s : STEPS) {
            if (s <= meters) {
                step = s;
            }
        }
        // For example, maxPx 240 covering 730 m picks 500 m, so bar = 240 * 500 / 730 ≈ 164px.
        barWidth = maxPx * step / meters;
        // Integer division is exact here because every step from 1000 up is a whole number of km.
        label = step >= 1000 ? (step / 1000) + "km" : step + "m";
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (100 * density);
        // Room for one text line above the ticks and stroke.
        int height = (int) (textPaint.getTextSize() + 10 * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until updateScale has succeeded once.
        if (barWidth <= 0) {
            return;
        }
        float left = getPaddingLeft() + linePaint.getStrokeWidth();
        float bottom = getHeight() - getPaddingBottom() - linePaint.getStrokeWidth();
        float tick = 4 * density;
        canvas.drawLine(left, bottom, left + barWidth, bottom, linePaint);
        canvas.drawLine(left, bottom - tick, left, bottom, linePaint);
        canvas.drawLine(left + barWidth, bottom - tick, left + barWidth, bottom, linePaint);
        canvas.drawText(label, left, bottom - tick - 2 * density, textPaint);
    }
}
