/*
 * LinearLayout that is measured as a square whose side is the larger of the width and height found
 * by normal measurement.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 正方形的线性布局
 */
public class SquareLinearView extends LinearLayout {
    public SquareLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLinearView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        // For example, a measurement of 300x200 becomes 300x300; the children keep the sizes they
        // were measured with.
        final int size = Math.max(width, height);
        setMeasuredDimension(size, size);
    }
}
