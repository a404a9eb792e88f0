/*
 * ConnectionCallback for the tools bar that ignores progress, success, completion and plain
 * failure, and reacts only to failures that come with a message, showing an error on the tools
 * bar's context.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

import com.qihoo360.antilostwatch.manager.ErrorHelper;

class FaceListenerAdapter implements ConnectionCallback {
    final ToolsBarView toolsBar;

    FaceListenerAdapter(ToolsBarView target) {
        toolsBar = target;
    }

    @Override
    public void onProgress(int i, ConnectionResult cr) {
    }

    @Override
    public void onSuccess(ConnectionResult cr) {
    }

    @Override
    public void onComplete(ConnectionResult cr) {
    }

    @Override
    public void onFailure(int i, ConnectionResult cr) {
    }

    @Override
    public void onFailureWithMessage(int i, String s, ConnectionResult cr) {
        // When a message is given it is shown with its code; when it is null, the error is shown
        // by its code alone.
        if (s != null) {
            ErrorHelper.showErrorMessage(toolsBar.context, i, s);
        } else {
            ErrorHelper.showError(toolsBar.context, i);
        }
    }
}
