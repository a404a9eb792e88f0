/*
 * Runs a background looper thread that hands device events to one MessageListener. Callers may
 * enqueue messages before the thread starts; until onLooperPrepared creates the handler they are
 * buffered under lock, then forwarded in insertion order. forward copies each message into a fresh
 * handler message. handleMessage dispatches on what: 1 status change, 2 notice, 3 sync result, 4
 * push message, 6 online status. The listener is held weakly, so events are dropped once it is
 * collected, and nothing is forwarded after quit.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.ui.view.online.OnlineStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class WatchMessageQueue extends HandlerThread implements Handler.Callback {
    /**
     * Set by quit so that forward stops posting to a looper that is shutting down.
     */
    private AtomicBoolean quitting = new AtomicBoolean(false);

    /**
     * Weak, so the queue never keeps the listener alive; each dispatch checks it before use.
     */
    private WeakReference listenerRef;

    // Messages enqueued before the looper is ready; flushed in onLooperPrepared().
    private final ArrayList pendingMessages = new ArrayList();

    /**
     * Guards the switch from buffering to forwarding across enqueue, cancelPending and
     * onLooperPrepared.
     */
    private final Object lock = new Object();

    private void forward(Message msg) {
        if (!quitting.get()) {
            // Copies the fields into a message from this handler, so the caller's Message itself
            // is never queued here.
            Message newMsg = handler.obtainMessage();
            newMsg.obj = msg.obj;
            newMsg.what = msg.what;
            newMsg.arg1 = msg.arg1;
            newMsg.arg2 = msg.arg2;
            newMsg.sendToTarget();
        }
    }

    public WatchMessageQueue(Context context) {
        super("antilostwatch.WatchMessageQueue");
    }

    /**
     * Removes queued events of types 1 to 4 and leaves type 6 in the queue. Before the looper is
     * ready, the whole buffer is cleared instead, type 6 included.
     */
    public void cancelPending() {
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
            handler.removeMessages(4);
            return;
        }
        synchronized (this.lock) {
            if (this.handler != null) {
                handler.removeMessages(1);
                handler.removeMessages(2);
                handler.removeMessages(3);
                handler.removeMessages(4);
            } else {
                pendingMessages.clear();
            }
        }
    }

    public void enqueue(Message msg) {
        // Once the handler exists, messages go straight through. Otherwise the check is repeated
        // under the lock, so a message cannot be buffered after onLooperPrepared has drained the
        // buffer.
        if (handler != null) {
            forward(msg);
            return;
        }
        synchronized (this.lock) {
            if (handler == null) {
                pendingMessages.add(msg);
            } else {
                forward(msg);
            }
        }
    }

    /**
     * Null until onLooperPrepared runs on the new thread, which is the only place it is assigned.
     */
    public Handler handler;

    /**
     * Replaces any earlier listener, since only one is held.
     */
    public void setListener(MessageListener listener) {
        listenerRef = new WeakReference(listener);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (listenerRef != null && listenerRef.get() != null) {
                    MessageListener reader = (MessageListener) listenerRef.get();
                    String deviceId = (String) msg.obj;
                    int statusValue = msg.arg1;
                    reader.onStatusChanged(deviceId, statusValue);
                }
                break;
            case 3:
                if (listenerRef != null && listenerRef.get() != null) {
                    MessageListener reader = (MessageListener) listenerRef.get();
                    String deviceId = (String) msg.obj;
                    // arg1 and arg2 carry the two flags, where 1 means true and any other value
                    // false.
                    boolean mRemote = msg.arg1 == 1 ? true : false;
                    boolean mStartup = msg.arg2 == 1 ? true : false;
                    reader.onSyncResult(deviceId, mRemote, mStartup);
                }
                break;
            case 2:
                if (listenerRef != null && listenerRef.get() != null) {
                    MessageListener reader = (MessageListener) listenerRef.get();
                    String mWords = (String) msg.obj;
                    reader.onNotice(mWords);
                }
                break;
            case 4:
                if (listenerRef != null && listenerRef.get() != null) {
                    MessageListener reader = (MessageListener) listenerRef.get();
                    PushMessage mRemote = (PushMessage) msg.obj;
                    reader.onPushMessage(mRemote);
                }
                break;
            case 6:
                if (listenerRef != null && listenerRef.get() != null) {
                    MessageListener reader = (MessageListener) listenerRef.get();
                    OnlineStatus mOnlineStatus = (OnlineStatus) msg.obj;
                    reader.onOnlineMessage(mOnlineStatus);
                }
                break;
        }
        // Returning true marks every message as handled, so unknown what values such as 5 are
        // consumed silently.
        return true;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        synchronized (this.lock) {
            if (handler == null) {
                // Created on the looper thread itself. The buffer is then flushed in insertion
                // order and cleared inside the same lock that enqueue uses for buffering.
                handler = new Handler(getLooper(), this);
                if ((pendingMessages != null) && (pendingMessages.size() > 0)) {
                    Iterator i = pendingMessages.iterator();
                    while (i.hasNext()) {
                        Message msg = (Message) i.next();
                        forward(msg);
                    }
                    pendingMessages.clear();
                }
            }
        }
    }

    @Override
    public boolean quit() {
        // The flag is set before the looper quits, so any later enqueue is dropped by forward.
        quitting.set(true);
        return super.quit();
    }
}
