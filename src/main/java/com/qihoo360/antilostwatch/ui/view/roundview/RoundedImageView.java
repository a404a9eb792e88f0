package com.qihoo360.antilostwatch.ui.view.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qihoo360.antilostwatch.resource.StyleableIds;

/**
 * ImageView drawn inside a rounded rectangle (corner_radius; a radius of half the size gives a
 * circle), with an optional border (border_width, border_color) and a fill behind the image
 * (round_background).
 */
public class RoundedImageView extends ImageView {

    private float cornerRadius = 0;
    private float borderWidth = 0;
    private int borderColor = 0xFF000000;
    private Drawable roundBackground;

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.RoundedImageView);
        cornerRadius = a.getDimension(StyleableIds.RoundedImageView_corner_radius, 0);
        borderWidth = a.getDimension(StyleableIds.RoundedImageView_border_width, 0);
        borderColor = a.getColor(StyleableIds.RoundedImageView_border_color, borderColor);
        roundBackground = a.getDrawable(StyleableIds.RoundedImageView_round_background);
        a.recycle();
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Nothing is drawn before the view has a size.
        if (w == 0 || h == 0) {
            return;
        }
        // Capped at half the shorter side, the largest radius that fits; e.g. 100x60 with radius
        // 50 draws 30, which gives a capsule.
        float radius = Math.min(cornerRadius, Math.min(w, h) / 2f);
        rect.set(0, 0, w, h);
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);

        // Only the background and the image are clipped; the canvas is restored before the border
        // is drawn.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        if (roundBackground != null) {
            roundBackground.setBounds(0, 0, w, h);
            roundBackground.draw(canvas);
        }
        super.onDraw(canvas);
        canvas.restoreToCount(save);

        if (borderWidth > 0) {
            // A stroke is centred on its path, so the rect is inset by half the width to keep the
            // border inside the view; e.g. width 4 on 100x100 strokes from 2 to 98.
            float half = borderWidth / 2f;
            rect.set(half, half, w - half, h - half);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            // The radius less the inset, so the border's outer edge follows the clipped corner.
            canvas.drawRoundRect(rect, Math.max(0, radius - half), Math.max(0, radius - half), borderPaint);
        }
    }
}
