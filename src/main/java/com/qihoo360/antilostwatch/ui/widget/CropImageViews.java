package com.qihoo360.antilostwatch.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the picture to crop, fitted into the view, under a centred square frame (within the
 * shown picture) that marks the area kept. isLoading stays true until the crop screen's loader has handed over a bitmap.
 */
public class CropImageViews extends ImageView {

    /**
     * Static, so one flag is shared by every instance of this view.
     */
    public static boolean isLoading = true;

    private int imageWidth;
    private int imageHeight;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();

    public CropImageViews(Context context) {
        super(context);
        init();
    }

    public CropImageViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x99000000);
    }

    public void setImageWidth(int width) {
        imageWidth = width;
    }

    public void setImageHeight(int height) {
        imageHeight = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Without both image sizes, the frame is sized against the whole view.
        float shownW = w;
        float shownH = h;
        if (imageWidth > 0 && imageHeight > 0) {
            // Size of the picture as FIT_CENTER shows it.
            float scale = Math.min((float) w / imageWidth, (float) h / imageHeight);
            shownW = imageWidth * scale;
            shownH = imageHeight * scale;
        }
        // The frame side is 80% of the shorter shown edge. For example, a 1000x500 picture in a
        // 400x400 view shows as 400x200, so side = 160.
        float side = Math.min(shownW, shownH) * 0.8f;
        // Centred on the view, where FIT_CENTER also centres the picture, so the frame stays
        // inside the shown picture.
        float left = (w - side) / 2;
        float top = (h - side) / 2;
        // Four shade bands around the frame leave its inside undimmed. The outline is drawn last
        // so it sits on top.
        canvas.drawRect(0, 0, w, top, shadePaint);
        canvas.drawRect(0, top + side, w, h, shadePaint);
        canvas.drawRect(0, top, left, top + side, shadePaint);
        canvas.drawRect(left + side, top, w, top + side, shadePaint);
        canvas.drawRect(left, top, left + side, top + side, framePaint);
    }
}
