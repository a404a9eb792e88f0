/*
 * ConnectionListener for the recorder: connect and disconnect start and stop the recorder display
 * on the tools bar, and errors are shown; progress, messages and state changes are ignored.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

import com.qihoo360.antilostwatch.manager.ErrorHelper;

class ToolsBarCallback implements ConnectionListener {
    final ToolsBarView toolsBar;

    ToolsBarCallback(ToolsBarView target) {
        toolsBar = target;
    }

    @Override
    public void onConnected() {
        toolsBar.onRecorderStart();
    }

    @Override
    public void onProgress(int i) {
    }

    @Override
    public void onError(int i, String s) {
        // A message is shown with its code; without one the tools bar shows the code under
        // STATE_RECORDER, and the null message is passed on.
        if (s != null) {
            ErrorHelper.showErrorMessage(toolsBar.context, i, s);
        } else {
            toolsBar.showError(BaseConnection.STATE_RECORDER, i, s);
        }
    }

    @Override
    public void onMessage(String s) {
    }

    @Override
    public void onDisconnected() {
        toolsBar.onRecorderStop();
    }

    @Override
    public void onStateChanged(int i) {
    }
}
