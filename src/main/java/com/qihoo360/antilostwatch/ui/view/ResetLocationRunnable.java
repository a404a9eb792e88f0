/*
 * Posted by ToolsBarPushListener when a push message arrives, it ends the location command (15) on
 * the bar.
 */
package com.qihoo360.antilostwatch.ui.view;

class ResetLocationRunnable implements Runnable {
    final ToolsBarPushListener parent;

    @Override
    public void run() {
        parent.bar.onCommandFinished(15);
    }

    ResetLocationRunnable(ToolsBarPushListener toolbarpushlistener) {
        super();
        parent = toolbarpushlistener;
    }
}
