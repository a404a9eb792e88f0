/*
 * Runnable that makes the tools bar's bar view invisible, keeping its layout space, for posting to
 * run later.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

import android.view.View;

class HideViewTask implements Runnable {
    final ToolsBarView toolsBar;

    HideViewTask(ToolsBarView target) {
        toolsBar = target;
    }

    @Override
    public void run() {
        toolsBar.barView.setVisibility(View.INVISIBLE);
    }
}
