/*
 * Runs a batch of requests in parallel and reports all replies together. query makes a fresh latch
 * sized to the batch and submits one QueryRunnable per request plus a CompletionWaiter to a cached
 * thread pool. Each runnable stores its decoded reply in results under the request's hashCode and
 * counts the latch down; once it reaches zero, the waiter posts message 0 to the handler, which
 * calls onResults on the handler's thread. cancelAll clears results, shuts the pool down and
 * drains the latch so the waiter wakes without posting.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.info;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.qihoo360.antilostwatch.http.BaseRequest;
import com.qihoo360.antilostwatch.http.RequestExecutor;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.manager.Logger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InsuranceTask implements Handler.Callback {
    // 用于并发控制的barrier
    CountDownLatch latch = null;

    /**
     * Created lazily by obtainExecutor and set to null by cancelAll, so a query after a cancel
     * gets a new pool.
     */
    ExecutorService executor = null;
    protected Context context = null;
    /**
     * new Handler(this) binds to the Looper of the thread running the constructor, so onResults is
     * delivered there and that thread must have a Looper.
     */
    Handler handler = null;
    private HttpCallback callback = null;
    private boolean cancelled = false;
    RequestExecutor client = null;
    /**
     * Written from pool threads; Hashtable's synchronized methods let the runnables put
     * concurrently.
     */
    Hashtable results = new Hashtable();
    /**
     * Grows on every query and no method in this class clears it, so getRequests returns requests
     * from all past batches.
     */
    private ArrayList requests = new ArrayList();

    public InsuranceTask(Context context) {
        client = new RequestExecutor();
        this.context = context;
        this.handler = new Handler(this);
    }

    private ExecutorService obtainExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    /**
     * Receives the latch captured by the runnable rather than the field, so a late finisher from
     * an old batch cannot count down the current one.
     */
    final void signalDone(CountDownLatch batch) {
        if (batch != null) {
            batch.countDown();
        }
    }

    public void cancelAll() {
        results.clear();
        try {
            if (executor != null && !executor.isShutdown()) {
                // cancel all pending task
                executor.shutdownNow();
                executor = null;
            }

            // Counting down getCount times drops the latch to zero, releasing the
            // CompletionWaiter, which then finds the executor null and posts nothing.
            if (latch != null) {
                long count = latch.getCount();
                for (int i = 0; i < count; i++) {
                    latch.countDown();
                }
            }
        } catch (Exception e) {
            Logger.logWarning("QueryTaikangInfoTask", e.getMessage());
        }
    }

    /**
     * The cast means any listener that is not an HttpCallback throws ClassCastException here.
     */
    public void setCallback(RequestListener callback) {
        this.callback = (HttpCallback) callback;
    }

    /**
     * Either value also cancels everything; while true, later QueryRunnables skip the network call
     * and store an empty string.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
        cancelAll();
    }

    /**
     * Example: three requests give a latch of 3, and after three countDowns the waiter posts once;
     * with zero requests the latch starts at 0, so the waiter posts at once with empty results.
     */
    public void query(BaseRequest... params) {
        results.clear();
        if (callback != null) {
            callback.onStart();
        }

        // Must run before the loop, because after cancelAll the field is null and execute would
        // throw.
        obtainExecutor();

        final int count = params.length;
        // Replacing the latch makes runnables from any earlier batch stop writing results, since
        // each compares its own latch with this field.
        latch = new CountDownLatch(count);

        BaseRequest param = null;
        for (int i = 0; i < count; i++) {
            param = params[i];
            requests.add(param);
            executor.execute(new QueryRunnable(this, param));
        }

        executor.execute(new CompletionWaiter(this));
    }

    public ArrayList getRequests() {
        return requests;
    }

    /**
     * FINISHED before the first query and once the current latch hits zero, including after
     * cancelAll drains it; otherwise RUNNING, so PENDING is never returned.
     */
    public AsyncTask.Status getStatus() {
        if (latch == null) {
            return AsyncTask.Status.FINISHED;
        }

        long count = latch.getCount();
        if (count == 0) {
            return AsyncTask.Status.FINISHED;
        }

        return AsyncTask.Status.RUNNING;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            if (callback != null) {
                callback.onResults(results);
            }
            break;
        default:
            break;
        }
        // Returning false lets Handler go on to its own handleMessage after this callback.
        return false;
    }

}
