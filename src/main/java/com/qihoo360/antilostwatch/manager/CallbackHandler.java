package com.qihoo360.antilostwatch.manager;

import android.os.Handler;
import android.os.Message;

/**
 * Handler on the creating thread's looper whose Handler.Callback can be set and cleared later, so
 * an owner can detach itself while messages are still queued. Messages that arrive with no
 * callback set are dropped.
 */
public class CallbackHandler extends Handler {

    private Handler.Callback callback = null;

    public CallbackHandler() {
        // Binds to the calling thread's looper; on a thread without a looper this throws.
        super();
    }

    public void setCallback(Handler.Callback callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        this.callback = null;
    }

    @Override
    public void handleMessage(Message msg) {
        // Read once, so that a clear from another thread between the check and the call cannot
        // cause a NullPointerException.
        Handler.Callback cb = callback;
        if (cb != null) {
            cb.handleMessage(msg);
        }
    }
}
