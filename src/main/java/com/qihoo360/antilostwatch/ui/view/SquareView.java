/*
 * FrameLayout that is measured as a square whose side is the larger of the width and height found
 * by normal measurement.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 正方形的布局
 */
public class SquareView extends FrameLayout {
    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SquareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        // For example, a measurement of 180x240 becomes 240x240; the children are not measured
        // again for the larger size.
        final int size = Math.max(width, height);
        setMeasuredDimension(size, size);
    }
}
