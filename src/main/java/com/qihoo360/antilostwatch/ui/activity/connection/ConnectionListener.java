/*
 * Callbacks through which a connection tells its screen about connecting, progress, errors,
 * messages, disconnecting and state changes.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

public interface ConnectionListener {
    public void onConnected();

    public void onProgress(int progress);

    public void onError(int error, String message);

    public void onMessage(String message);

    public void onDisconnected();

    public void onStateChanged(int state);
}
