/*
 * Pool task that sends one request through the owner's RequestExecutor, decrypts the reply with
 * the key from CryptoUtil, and records it in the owner's results.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search.request;

import com.qihoo360.antilostwatch.http.BaseRequest;
import com.qihoo360.antilostwatch.manager.crypto.CryptoUtil;

import java.io.UnsupportedEncodingException;

class SearchQueryWorker implements Runnable {
    final KidSearchQueryTask owner;
    private BaseRequest request;

    public SearchQueryWorker(KidSearchQueryTask owner, BaseRequest request) {
        super();
        this.request = null;
        this.owner = owner;
        this.request = request;
    }

    protected String decodeResponse(byte[] data) throws UnsupportedEncodingException {
        return CryptoUtil.decrypt(data, CryptoUtil.getKey());
    }

    @Override
    public void run() {
        // Stays empty when the task is cancelled, the reply is null or any step throws, so every
        // request still gets an entry.
        String response = "";
        try {
            if (!this.owner.isCancelled()) {
                byte[] data = this.owner.requestSender.execute(((BaseRequest) this.request));
                if (data != null) {
                    response = this.decodeResponse(data);
                }
            }
        } catch (Exception ignored) {
        }

        this.owner.results.put(this.request.hashCode(), response);
        // Counted down on every path; otherwise the waiter would block forever.
        this.owner.onTaskDone();
    }
}
