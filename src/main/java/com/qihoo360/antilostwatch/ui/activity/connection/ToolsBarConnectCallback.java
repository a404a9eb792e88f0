/*
 * ConnectionListener for monitoring: connect and disconnect start and stop the monitor display on
 * the tools bar, and errors are shown; progress, messages and state changes are ignored.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

import com.qihoo360.antilostwatch.manager.ErrorHelper;

class ToolsBarConnectCallback implements ConnectionListener {
    final ToolsBarView toolsBar;

    ToolsBarConnectCallback(ToolsBarView target) {
        toolsBar = target;
    }

    @Override
    public void onConnected() {
        toolsBar.onMonitorStart();
    }

    @Override
    public void onProgress(int i) {
    }

    @Override
    public void onError(int i, String s) {
        // When a message is given it is shown with its code; when it is null, the error is shown
        // by its code alone.
        if (s != null) {
            ErrorHelper.showErrorMessage(toolsBar.context, i, s);
        } else {
            ErrorHelper.showError(toolsBar.context, i);
        }
    }

    @Override
    public void onMessage(String s) {
    }

    @Override
    public void onDisconnected() {
        toolsBar.onMonitorStop();
    }

    @Override
    public void onStateChanged(int i) {
    }
}
