/*
 * Ends the call command (22) on the bar; ToolsBarStatusListener posts it after CallFailedRunnable,
 * so the failure handling runs first.
 */
package com.qihoo360.antilostwatch.ui.view;

class ResetCallRunnable implements Runnable {
    final ToolsBarStatusListener parent;

    @Override
    public void run() {
        parent.bar.onCommandFinished(22);
    }

    ResetCallRunnable(ToolsBarStatusListener statuslistener) {
        super();
        parent = statuslistener;
    }
}
