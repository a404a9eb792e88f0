/*
 * Base for a connection to the watch, bound to the current user. The constructor captures the
 * application's current user. start either hands that user's id to the subclass's onResult or
 * reports a failure. stop runs the subclass's onStop before clearing running, and setUser replaces
 * the user only after calling stop, so a subclass stops before the user is replaced.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

import android.content.Context;
import android.os.Handler;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;

/**
 * 工具栏与手表之间的链接
 */
public abstract class BaseConnection {
    public static int STATE_NONE = 0;
    public static int STATE_DEFAULT = 1;
    /**
     * Shares the value 1 with STATE_DEFAULT, so any comparison against either constant matches
     * both.
     */
    public static int STATE_LOCATION = 1;
    public static int STATE_RECORDER = 2;
    public static int STATE_CALL = 3;
    public static int STATE_MONITOR = 4;
    public static int STATE_SOUND = 5;
    public static int STATE_FACE = 6;

    protected Context context;
    protected Handler handler;
    protected int state = STATE_NONE;
    protected User user;
    protected boolean running = false;
    protected ConnectionListener listener;

    public BaseConnection(Context ctx, int state, Handler handler) {
        this.context = ctx;
        this.state = state;
        this.handler = handler;
        this.user = WatchApplication.getCurrentUser();
    }

    /**
     * With no user, the failure (code -3, then disconnect) is posted to the handler when there is
     * one, and otherwise reported at once. Nothing is reported without a listener, and running
     * becomes true either way.
     */
    public void start() {
        if (user == null) {
            if (listener != null) {
                if (handler != null) {
                    handler.post(new ReportFailureTask(this));
                } else {
                    listener.onError(-3, null);
                    listener.onDisconnected();
                }
            }
        } else {
            onResult(user.getId());
        }

        running = true;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUser(User user) {
        // An equal id keeps the existing User object and does not stop the connection.
        if (user == null || this.user == null || !this.user.getId().equals(user.getId())) {
            stop();
            this.user = user;
        }
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    protected abstract void onResult(String userGUID);

    public void stop() {
        onStop();
        running = false;
    }

    protected abstract void onStop();
}
