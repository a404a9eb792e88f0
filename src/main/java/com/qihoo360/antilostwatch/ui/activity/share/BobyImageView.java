/*
 * Narrows the view's measured width to match the height-to-width ratio of the s_boy drawable,
 * keeping the measured height.
 */
package com.qihoo360.antilostwatch.ui.activity.share;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qihoo360.antilostwatch.elder.R;

public class BobyImageView extends ImageView {

    private float aspectRatio = 1f;

    public BobyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Drawable d = getResources().getDrawable(R.drawable.s_boy);
        aspectRatio = (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        // With a height of 300 and a drawable twice as tall as it is wide (ratio 2.0), w is 150;
        // it is never allowed past the measured width.
        int w = (int) (height / aspectRatio);
        int h = height;

        if (w > width) {
            w = width;
        }

        setMeasuredDimension(w, h);

    }

}
