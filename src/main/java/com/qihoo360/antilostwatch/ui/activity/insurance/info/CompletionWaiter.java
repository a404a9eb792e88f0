package com.qihoo360.antilostwatch.ui.activity.insurance.info;

import java.util.concurrent.CountDownLatch;

class CompletionWaiter implements Runnable {
	final InsuranceTask owner;
	private final CountDownLatch batch;
	
	CompletionWaiter(InsuranceTask owner) {
		this.owner = owner;
		this.batch = owner.latch;
	}

	@Override
	public void run() {
	    try {
	        if (batch != null) {
	            batch.await();
	        }
	    } catch (InterruptedException e) {
	    }

	    // After cancelAll the executor is null, and after a later query the latch is another, so no
	    // results are posted.
	    if (owner.executor != null && !owner.executor.isShutdown() && batch == owner.latch) {
	        owner.handler.sendEmptyMessage(0);
	    }
	}
}
