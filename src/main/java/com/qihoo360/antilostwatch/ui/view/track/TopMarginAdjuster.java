/*
 * Moves the fragment's topLayout with a drag by changing its FrameLayout top margin, and restores
 * the margin captured at construction on reset.
 */
package com.qihoo360.antilostwatch.ui.view.track;

import android.widget.FrameLayout;

import com.qihoo360.antilostwatch.ui.view.MessageBarListener;

class TopMarginAdjuster implements MessageBarListener {
    final TrackViewFullLevelFragment fragment;

    private FrameLayout.LayoutParams layoutParams;
    int topMargin;

    private int lastY;

    public TopMarginAdjuster(TrackViewFullLevelFragment trackViewFullLevelFragment) {
        this.fragment = trackViewFullLevelFragment;
        layoutParams = null;
        topMargin = 0;
        // Integer.MAX_VALUE marks that no drag position has been seen yet.
        lastY = Integer.MAX_VALUE;

        // topLayout must already have FrameLayout.LayoutParams, or this cast throws.
        layoutParams = (FrameLayout.LayoutParams) fragment.topLayout.getLayoutParams();
        topMargin = layoutParams.topMargin;
    }

    @Override
    public void reset() {
        lastY = Integer.MAX_VALUE;
        layoutParams.topMargin = topMargin;
        fragment.topLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onDrag(int yCoordinate) {
        if (lastY == Integer.MAX_VALUE) {
            lastY = yCoordinate;
        }
        // The first event only records its y, so its delta is 0. Moving from y 300 to 280 then
        // adds 20 to the margin.
        layoutParams.topMargin += lastY - yCoordinate;

        fragment.topLayout.setLayoutParams(layoutParams);

        lastY = yCoordinate;
    }
}
