package com.qihoo360.antilostwatch.ui.activity.connection;

import android.support.v4.view.ViewPager;

/**
 * Moves the page dots of the face panel to the page that is shown.
 */
class FacePageChangeListener implements ViewPager.OnPageChangeListener {
    final ToolsBarView toolsBar;

    FacePageChangeListener(ToolsBarView target) {
        toolsBar = target;
    }

    @Override
    public void onPageSelected(int position) {
        // Dots move only when a page becomes selected. Drag progress and scroll-state changes
        // leave them as they are.
        toolsBar.pagePoint.setIndex(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
