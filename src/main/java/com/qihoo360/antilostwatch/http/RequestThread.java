/*
 * Runs one BaseRequest on its own thread and reports back through a Handler. run has the
 * RequestExecutor send the request and decode the body, then posts the string as message 2, and
 * handleMessage passes it with the executor's status code to the listener. The Handler is bound to
 * the Looper of the thread that constructs the object, so that thread needs a Looper and receives
 * the listener calls. A null request, a failure, or a cancel before or after the network call
 * yields an empty string. The listener gets at most one result and is dropped after it.
 */
package com.qihoo360.antilostwatch.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.qihoo360.antilostwatch.manager.crypto.CryptoUtil;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Request Thread
 */
public class RequestThread extends Thread implements Handler.Callback {
	protected RequestListener listener = null;
    /**
     * AtomicBoolean because run reads it on the worker thread while cancel may set it from another
     * thread.
     */
    protected AtomicBoolean cancelled = new AtomicBoolean(false);
    protected RequestExecutor executor = null;
    protected BaseRequest request = null;
    protected Handler handler = null;

    private void sendResult(String data) {
        // Message code 2 is the result case in handleMessage, and the string travels as msg.obj.
        handler.obtainMessage(2, data).sendToTarget();
    }

    protected String decodeBody(byte[] data) throws UnsupportedEncodingException {
        return CryptoUtil.decode(data, CryptoUtil.getCharset());
    }

    /**
     * Constructor
     */
    public RequestThread() {
        this.executor = new RequestExecutor();
        // new Handler(this) uses the constructing thread's Looper and throws if that thread has
        // none.
        this.handler = new Handler(this);
    }

    /**
     * @hide 开始异步请求
     */
    public void startRequest(BaseRequest request) {
        // isAlive is false both before start and after the thread ends; calling start on an ended
        // thread throws IllegalThreadStateException.
        if (!isAlive()) {
            if (listener != null) {
                // onStart is called directly on the caller's thread here, not through message 0.
                listener.onStart();
            }
            this.request = request;
            start();
        }
    }

    /**
     * @hide 设置请求监听器
     */
    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    /**
     * @hide 取消当前任务并中断线程
     */
    public void cancel(boolean isInterrupt) {
        // With false the flag stays false, so only clearing the listener stops delivery.
        cancelled.set(isInterrupt);
        try {
            // The flag, checked in run before and after the network call, decides whether a real
            // result is posted.
            interrupt();
            this.listener = null;
        } catch (Exception e) {
        }
    }

    /**
     * @return true表示手工结束
     */
    public boolean isCancelled() {
        return cancelled.get();
    }

    public AsyncTask.Status getTaskStatus() {
        AsyncTask.Status s;
        // Maps thread state to AsyncTask.Status: a thread not yet started counts as RUNNING and an
        // ended one as FINISHED, so PENDING is never returned.
        if (isAlive() || getState() == State.NEW) {
            s = AsyncTask.Status.RUNNING;
        } else {
            s = AsyncTask.Status.FINISHED;
        }
        return s;
    }

    /**
     * @hide 监听消息处理: 0 开始, 1 结束, 2 结果
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                if (listener != null) {
                    listener.onStart();
                }
                break;
            }
            case 1: {
                if (listener != null) {
                    listener.onFinish();
                }
                break;
            }
            case 2: {
                Object data = msg.obj;
                String result = "";
                // A null obj becomes an empty string, so the listener gets a string rather than
                // null here.
                if (data == null) {
                    result = "";
                } else {
                    result = data.toString();
                }
                if (listener != null && !isCancelled()) {
                    listener.onResult(executor.getStatusCode(), result);
                    // Dropped so a result goes out only once.
                    listener = null;
                }
            }
        }
        // Returning false reports the message as not handled.
        return false;
    }

    @Override
    public void run() {
        if (request == null) {
            // Even with no request, a result message is posted so the listener still hears back.
            sendResult("");
        } else {
            try {
                if (isCancelled()) {
                    sendResult("");
                } else {
                    byte[] bodyData = executor.execute(request);
                    if (isCancelled()) {
                        sendResult("");
                    } else {
                        sendResult(decodeBody(bodyData));
                    }
                }

            } catch (Exception e) {
                sendResult("");
            }
        }
    }
}
