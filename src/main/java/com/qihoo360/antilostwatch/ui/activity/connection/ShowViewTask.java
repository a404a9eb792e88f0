/*
 * Runnable that makes the tools bar's bar view visible again; it undoes HideViewTask.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

import android.view.View;

class ShowViewTask implements Runnable {
    final ToolsBarView toolsBar;

    ShowViewTask(ToolsBarView target) {
        toolsBar = target;
    }

    @Override
    public void run() {
        toolsBar.barView.setVisibility(View.VISIBLE);
    }
}
