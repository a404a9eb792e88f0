/*
 * Draws a row of page-indicator dots. setCount rebuilds one ImageView per page with its id set to
 * its position, and setIndex then finds each dot by that id and swaps drawables so only the dot at
 * index shows the on image.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo360.antilostwatch.elder.R;

public class PagePointlView extends LinearLayout {
    private int count;
    private int index;
    private int dotPadding = 4;
    private Context context;

    public PagePointlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Converts 4 dp into pixels; at density 2, each side of a dot gets 8 px of padding.
        dotPadding = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public PagePointlView(Context context) {
        super(context);
        this.context = context;
        dotPadding = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public int getCount() {
        return count;
    }

    public int getIndex() {
        return index;
    }

    public void setCount(int count) {
        this.count = count;

        this.removeAllViews();
        for (int i = 0; i < this.count; i++) {
            ImageView iv = new ImageView(context);
            iv.setPadding(dotPadding, 0, dotPadding, 0);
            // Ids from 0 to count-1 let setIndex find each dot; setIndex therefore relies on
            // setCount having built these views.
            iv.setId(i);
            // The current index is kept across setCount, so rebuilding the dots keeps the
            // selection.
            if (i == this.index) {
                iv.setImageResource(R.drawable.page_point_on);
            } else {
                iv.setImageResource(R.drawable.page_point_off);
            }
            this.addView(iv);
        }
    }

    /**
     * An index outside 0 to count-1 turns every dot off.
     */
    public void setIndex(int index) {
        this.index = index;
        for (int i = 0; i < count; i++) {
            ImageView iv = (ImageView) findViewById(i);

            if (i == index) {
                iv.setImageResource(R.drawable.page_point_on);
            } else {
                iv.setImageResource(R.drawable.page_point_off);
            }
        }
    }
}
