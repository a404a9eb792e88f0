/*
 * Runnable posted after the call button is tapped; it hides the tools bar only if the face bar is
 * still visible when it runs.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

import android.view.View;

class DelayedHideTask implements Runnable {
    final ToolsBarClickListener parent;

    DelayedHideTask(ToolsBarClickListener parent0) {
        parent = parent0;
    }

    @Override
    public void run() {
        if (parent.toolsBar.faceBarView.getVisibility() == View.VISIBLE) {
            parent.toolsBar.hideToolsBar();
        }
    }
}
