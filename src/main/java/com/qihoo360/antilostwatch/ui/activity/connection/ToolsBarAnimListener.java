/*
 * Animation listener for hiding the tools bar: it marks the bar as animating while the animation
 * runs, and at the end hides the bar, the face layout and the more layout and clears the flag.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

import android.view.View;

import com.qihoo360.antilostwatch.manager.anim.AnimManager;

class ToolsBarAnimListener implements AnimManager.AnimListener {
    final ToolsBarView toolsBar;

    ToolsBarAnimListener(ToolsBarView target) {
        toolsBar = target;
    }

    @Override
    public void onAnimationStart() {
        toolsBar.animating = true;
    }

    @Override
    public void onAnimationEnd() {
        // Both panels are hidden with the bar, so the next opening starts from closed panels.
        toolsBar.barView.setVisibility(View.INVISIBLE);
        toolsBar.animating = false;
        toolsBar.faceLayout.setVisibility(View.INVISIBLE);
        toolsBar.moreLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationCancel() {
    }

    @Override
    public void onAnimationRepeat() {
    }
}
