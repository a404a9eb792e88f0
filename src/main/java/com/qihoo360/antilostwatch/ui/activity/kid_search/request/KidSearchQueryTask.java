/*
 * Runs several HTTP requests in parallel and reports all their decoded responses together. execute
 * gives each request a SearchQueryWorker on a cached pool and adds one SearchCompletionWaiter.
 * Workers store responses in results keyed by request hash code and count down the shared latch.
 * Once the latch reaches zero, the waiter posts message 0 and handleMessage passes results to the
 * callback. cancel shuts the pool down, drains the latch and detaches the handler.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search.request;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.qihoo360.antilostwatch.http.BaseRequest;
import com.qihoo360.antilostwatch.http.RequestExecutor;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.manager.CallbackHandler;
import com.qihoo360.antilostwatch.manager.Logger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KidSearchQueryTask implements Handler.Callback {
    /**
     * A Hashtable because workers on pool threads write to it concurrently; cleared on each
     * execute and cancel.
     */
    Hashtable results;
    private SearchCallback callback;
    /**
     * Counts requests still running; replaced on every execute.
     */
    CountDownLatch latch;
    CallbackHandler messageHandler;
    private boolean cancelled;
    protected Context context;
    ExecutorService executor;
    private ArrayList requests;
    RequestExecutor requestSender;

    public KidSearchQueryTask(Context context) {
        super();
        this.latch = null;
        this.executor = null;
        this.context = null;
        this.messageHandler = null;
        this.callback = null;
        this.cancelled = false;
        this.requestSender = null;
        this.results = new Hashtable();
        this.requests = new ArrayList();
        this.requestSender = new RequestExecutor();
        this.context = context;
        this.messageHandler = new CallbackHandler();
        this.messageHandler.setCallback(((Handler.Callback) this));
    }

    private ExecutorService ensureExecutor() {
        // A pool shut down by cancel is replaced, so execute works again after a cancel.
        if ((this.executor == null) || (this.executor.isShutdown())) {
            this.executor = Executors.newCachedThreadPool();
        }

        return this.executor;
    }

    final void onTaskDone() {
        if (this.latch != null) {
            this.latch.countDown();
        }
    }

    /**
     * Nulling executor after shutdownNow is what the waiter checks to skip posting; counting the
     * latch down to zero releases a waiter still blocked in await.
     */
    public void cancel() {
        this.results.clear();
        try {
            if ((this.executor != null) && (!this.executor.isShutdown())) {
                this.executor.shutdownNow();
                this.executor = null;
            }

            if (this.latch != null) {
                long count = this.latch.getCount();
                int index = 0;
                while (index < count) {
                    this.latch.countDown();
                    ++index;
                }

                this.messageHandler.clearCallback();
            }
        } catch (Exception e) {
            Logger.logWarning("QueryMyKidSearchTask", e.getMessage());
        }
    }

    /**
     * The listener must be a SearchCallback or the cast throws ClassCastException.
     */
    public void setCallback(RequestListener listener) {
        this.callback = ((SearchCallback) listener);
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
        // Cancels the running work whichever value is passed.
        this.cancel();
    }

    public void execute(BaseRequest... requestArray) {
        this.results.clear();
        this.messageHandler.setCallback(((Handler.Callback) this));
        if (this.callback != null) {
            this.callback.onStart();
        }

        this.ensureExecutor();
        int count = requestArray.length;
        // With no requests the latch starts at zero, so the waiter posts at once and the callback
        // receives an empty table.
        this.latch = new CountDownLatch(count);
        int index;
        for (index = 0; index < count; ++index) {
            BaseRequest request = requestArray[index];
            this.requests.add(request);
            this.executor.execute(new SearchQueryWorker(this, request));
        }

        // Waits for every worker, then posts the results to the handler
        this.executor.execute(new SearchCompletionWaiter(this));
    }

    public AsyncTask.Status getStatus() {
        // FINISHED both before the first execute and once every worker has counted down.
        return this.latch == null ? AsyncTask.Status.FINISHED : (this.latch.getCount() == 0 ? AsyncTask.Status.FINISHED :
                AsyncTask.Status.RUNNING);
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public AsyncTask.Status currentStatus() {
        return KidSearchQueryTask.this.getStatus();
    }

    @Override
    public boolean handleMessage(Message message) {
        // The callback is cleared after a single delivery, so a later execute reports only if
        // setCallback is called again.
        switch (message.what) {
            case 0: {
                if (this.callback != null) {
                    this.callback.onQueryComplete(this.results);
                }

                this.callback = null;
                this.messageHandler.clearCallback();
                break;
            }
        }

        return false;
    }
}
