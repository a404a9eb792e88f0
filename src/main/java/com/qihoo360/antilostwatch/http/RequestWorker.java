/*
 * Works like RequestThread but has no constructor of its own, so cancelled, executor, request and
 * handler stay null until a subclass or same-package code sets them. cancel, isCancelled,
 * sendResult and run dereference those fields and throw NullPointerException while they are unset.
 * Results follow the same path as in RequestThread: run sends and decodes on the worker thread and
 * posts message 2, and handleMessage delivers the result once to the listener.
 */
package com.qihoo360.antilostwatch.http;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.antilostwatch.manager.crypto.CryptoUtil;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 执行请求的线程
 *
 */
public class RequestWorker extends Thread implements Handler.Callback {
    protected RequestListener listener;
    protected AtomicBoolean cancelled;
    protected RequestExecutor executor;
    protected BaseRequest request;
    protected Handler handler;

    public void cancel(boolean isInterrupt) {
        // Throws before interrupt if cancelled was never assigned.
        cancelled.set(isInterrupt);
        try {
            interrupt();
            this.listener = null;
        } catch (Exception e) {
        }
    }

    private void sendResult(String data) {
        // Posts to whatever Looper the assigned handler uses, which is where the listener calls
        // then happen.
        handler.obtainMessage(2, data).sendToTarget();
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    protected String decodeBody(byte[] data) throws UnsupportedEncodingException {
        return CryptoUtil.decode(data, CryptoUtil.getCharset());
    }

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
                if (data == null) {
                    result = "";
                } else {
                    result = data.toString();
                }
                // A listener cleared by cancel stops delivery even when the flag is false.
                if (listener != null && !isCancelled()) {
                    listener.onResult(executor.getStatusCode(), result);
                    // Cleared after one delivery.
                    listener = null;
                }
            }
        }
        return false;
    }

    @Override
    public void run() {
        if (request == null) {
            sendResult("");
        } else {
            try {
                if (isCancelled()) {
                    sendResult("");
                } else {
                    byte[] bodyData = executor.execute(request);
                    if (isCancelled()) {
                        // Rechecked after the network call, so a cancel during the request still
                        // yields an empty result.
                        sendResult("");
                    } else {
                        sendResult(decodeBody(bodyData));
                    }
                }

            } catch (Exception e) {
                // Any exception, including one from decodeBody, becomes an empty result.
                sendResult("");
            }
        }
    }
}
