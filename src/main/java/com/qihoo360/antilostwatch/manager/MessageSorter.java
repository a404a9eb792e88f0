/*
 * Sorts and groups PushMessage lists on a dedicated HandlerThread. Callers pass a Message carrying
 * a MessageBatch to enqueue. Before the looper is ready, these messages are parked in
 * pendingMessages under lock and replayed by onLooperPrepared; after that they are reposted to the
 * thread's handler. handleMessage orders pending with PushMessageComparator, merges it into
 * history, marks which messages start a 10-minute display group, and gives the batch to the weakly
 * held SortResultListener.
 */
package com.qihoo360.antilostwatch.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.qihoo360.antilostwatch.dao.model.PushMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MessageSorter extends HandlerThread implements  Handler.Callback{

    public Handler handler;
    /**
     * Held weakly, so the sorter does not keep the listener alive. Once it is collected, sorted
     * batches are still computed but not delivered.
     */
    private WeakReference listenerRef;
    /**
     * Written by quit from any thread and read by dispatchMessage on each dispatch, hence atomic.
     */
    private AtomicBoolean quitting = new AtomicBoolean(false);
    /**
     * Guarded by lock. It only holds messages enqueued before handler exists, and onLooperPrepared
     * empties it.
     */
    private final ArrayList pendingMessages = new ArrayList();
    private final Object lock = new Object();
    private Comparator comparator = new PushMessageComparator(this);
    public MessageSorter() {
        super("SortMessageQueue");
    }

    /**
     * Requires handler to be non-null. It copies obj and what into a fresh message from the
     * handler, so the caller's Message object is never queued itself. Messages whose obj is not a
     * MessageBatch are dropped, as is everything after quit.
     */
    private void dispatchMessage(Message message) {
        if (!quitting.get()) {
            if (message.obj instanceof MessageBatch) {
                Message msg = handler.obtainMessage();
                msg.obj = message.obj;
                msg.what = message.what;
                msg.sendToTarget();
            }

        }
    }

    /**
     * Once handler is set, this path skips the lock. While handler is null, the check is repeated
     * under lock, so a message cannot be parked after onLooperPrepared has already drained the
     * list.
     */
    public void enqueue(Message message) {
        if (handler != null) {
            dispatchMessage(message);
        } else {
            synchronized (lock) {
                if (handler == null) {
                    pendingMessages.add(message);
                } else {
                    dispatchMessage(message);
                }
            }
        }
    }

    /**
     * Stores only a weak reference, so the caller must keep its own strong reference for results
     * to arrive.
     */
    public void setListener(SortResultListener listener) {
        listenerRef = new WeakReference(listener);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            // Only what == 1 is processed. Any other code is consumed without effect, because
            // handleMessage returns true.
            case 1:
                if (listenerRef != null && msg.obj instanceof MessageBatch) {
                    SortResultListener listener = (SortResultListener) listenerRef.get();
                    if (listener != null) {
                        MessageBatch batch = (MessageBatch) msg.obj;

                        // Direction 0: pending is grouped on its own and placed in front of
                        // history. The group flags already on history entries are not recomputed.
                        if (batch.direction == 0) {
                            Collections.sort(batch.pending, comparator);

                            // A new group starts when a message is at least 10 minutes after the previous group start
                            Iterator<PushMessage> iter = batch.pending.iterator();
                            // Placeholder so that prev is initialised. It is replaced by the first
                            // element when the list is non-empty, and for an empty list the loop
                            // below never runs.
                            PushMessage prev  = new PushMessage();
                            if (iter.hasNext()) {
                                prev = iter.next();
                                prev.setShowGroup(true);
                            }
                            PushMessage temp;
                            while (iter.hasNext()) {
                                temp = iter.next();
                                // 600000 ms is 10 minutes, measured from the last group start
                                // rather than from the previous message. Example: times 0, 4, 9
                                // and 12 minutes give flags true, false, false, true.
                                if (temp.getTime().getTime() - prev.getTime().getTime() >= 600000L) {
                                    temp.setShowGroup(true);
                                    prev = temp;
                                } else {
                                    temp.setShowGroup(false);
                                }
                            }

                            batch.history.addAll(0, batch.pending);
                            batch.pending.clear();
                        } else {
                            Collections.sort(batch.pending, comparator);

                            // Drop history entries that the new messages replace
                            if (batch.history.size() > 0 && batch.pending.size() > 0) {
                                List<PushMessage> temp = new ArrayList<>();
                                for (int index = batch.history.size() - 1; index >= 0; index--) {
                                    if (((PushMessage) batch.history.get(index)).getId() >= ((PushMessage) batch.pending.get(0)).getId()) {
                                        temp.add(0, (PushMessage) batch.history.get(index));
                                    } else {
                                        break;
                                    }
                                }
                                // removeAll drops every history element equal to a collected one,
                                // not only those in the trailing run.
                                batch.history.removeAll(temp);
                            }

                            // Move the last history group back so it is regrouped with the new messages
                            if (batch.history.size() > 0) {
                                List<PushMessage> temp = new ArrayList<>();
                                for (int index = batch.history.size() - 1; index >= 0; index--) {
                                    temp.add(0, (PushMessage) batch.history.get(index));
                                    if (((PushMessage) batch.history.get(index)).isShowGroup())
                                        break;
                                }
                                batch.history.removeAll(temp);
                                batch.pending.addAll(0, temp);
                            }
                            batch.history.addAll(batch.pending);
                            // Regroups the entire history from its first element, so flags on
                            // older entries are recomputed as well.
                            Iterator<PushMessage> iter = batch.history.iterator();
                            PushMessage prev  = new PushMessage();
                            if (iter.hasNext()) {
                                prev = iter.next();
                                prev.setShowGroup(true);
                            }
                            PushMessage temp;
                            while (iter.hasNext()) {
                                temp = iter.next();
                                if (temp.getTime().getTime() - prev.getTime().getTime() >= 600000L) {
                                    temp.setShowGroup(true);
                                    prev = temp;
                                } else {
                                    temp.setShowGroup(false);
                                }
                            }
                            // Clearing pending leaves every message in history when the listener
                            // receives the batch.
                            batch.pending.clear();
                        }
                        // Runs on the sorter thread, so a listener that touches views has to post
                        // to the main thread itself.
                        listener.onMessagesSorted(batch);
                    }
                }
                break;
        }
        // Returning true stops Handler from also calling its own handleMessage.
        return true;
    }

    /**
     * Runs on the new thread before it starts looping. It creates the handler with this object as
     * callback, then replays parked messages in arrival order. Holding lock makes concurrent
     * enqueue calls wait until the replay is done.
     */
    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        synchronized (lock) {
            if (handler == null) {
                Looper looper = this.getLooper();
                handler = new Handler(looper, this);
                if (pendingMessages != null && pendingMessages.size() > 0) {
                    for (Object msg : pendingMessages) {
                        dispatchMessage((Message) msg);
                    }
                    pendingMessages.clear();
                }
            }
        }
    }

    /**
     * The flag is set before the looper quits, so dispatches racing with shutdown are dropped;
     * Looper.quit also discards messages still queued.
     */
    @Override
    public boolean quit() {
        quitting.set(true);
        return super.quit();
    }
}
