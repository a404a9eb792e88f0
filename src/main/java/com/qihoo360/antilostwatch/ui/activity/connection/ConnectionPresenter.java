/*
 * Status listener attached to each UserSyncHelper session of a ConnectionActivity. Each callback
 * first clears the owner's running flag and then forwards the type and status to the owner,
 * posting a runnable to the owner's handler when there is one. Without a handler, onStatus calls
 * onCallFinished and onStatusMessage calls onCallResult directly.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

import com.qihoo360.antilostwatch.manager.StatusListener;

class ConnectionPresenter implements StatusListener {
    final ConnectionActivity owner;

    ConnectionPresenter(ConnectionActivity target) {
        owner = target;
    }

    @Override
    public void onStatus(int type, int status) {
        owner.running = false;
        // Without a user nothing is forwarded, though the running flag is already cleared.
        if (owner.user == null) {
            return;
        }
        if (owner.handler != null) {
            owner.handler.post(new ResultRunnable(this, type, status));
        } else {
            owner.onCallFinished(type, status);
        }
    }


    @Override
    public void onStatusMessage(int type, int status, String message) {
        owner.running = false;
        // A status message first ends the connection for the listener, reporting progress
        // STATE_NONE and then a disconnect, before the result is forwarded.
        if (owner.listener != null) {
            if (owner.handler != null) {
                owner.handler.post(new SendStopRunnable(this));

            } else {
                owner.listener.onProgress(BaseConnection.STATE_NONE);
                owner.listener.onDisconnected();
            }
        }
        if (owner.user == null) {
            return;
        }
        if (owner.handler != null) {
            owner.handler.post(new ProgressRunnable(this, type, status));
        } else {
            owner.onCallResult(type, status);
        }
    }
}
