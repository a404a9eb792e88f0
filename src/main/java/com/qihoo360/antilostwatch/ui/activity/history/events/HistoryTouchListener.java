/*
 * Hides the IM fragment's tools bar on any touch while touch is enabled and a bar exists.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import android.view.MotionEvent;
import android.view.View;

class HistoryTouchListener implements View.OnTouchListener {
    final IMFragment fragment;

    HistoryTouchListener(IMFragment imFragment) {
        this.fragment = imFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.fragment.touchEnabled && this.fragment.toolsBar != null)
            this.fragment.toolsBar.hideToolsBar();
        // Returns false so the touch is not consumed and the view still handles it.
        return false;
    }
}
