package com.qihoo360.antilostwatch.ui.activity.insurance.info;

import com.qihoo360.antilostwatch.http.BaseRequest;
import com.qihoo360.antilostwatch.manager.crypto.CryptoUtil;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.CountDownLatch;

/**
 * Runs one request and stores its decoded reply under the request's hashCode, then counts the
 * latch of its own query down. A reply that comes after a later query has begun is not stored.
 */
class QueryRunnable implements Runnable {
	final InsuranceTask owner;
    private BaseRequest request = null;
    private final CountDownLatch batch;

    public QueryRunnable(InsuranceTask owner, BaseRequest request) {
		this.owner = owner;
        this.request = request;
        this.batch = owner.latch;
    }

    protected String decode(byte[] data) throws UnsupportedEncodingException {
        return CryptoUtil.decrypt(data, CryptoUtil.getKey());
    }

    @Override
    public void run() {
        // Cancellation, a null body or any exception leaves an empty string, and the latch is
        // still counted down.
        String text = "";

        try {
            if (!owner.isCancelled()) {
                byte[] content = owner.client.execute(request);
                text = content != null ? decode(content) : "";
            }
        } catch (Exception e) {}

        if (batch == owner.latch) {
            owner.results.put(request.hashCode(), text);
        }
        owner.signalDone(batch);
    }

}
