package com.qihoo360.antilostwatch.ui.activity.insurance.info;

class CompletionWaiter implements Runnable {
	final InsuranceTask owner;
	
	CompletionWaiter(InsuranceTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
	    try {
	        if (owner.latch != null) {
	            owner.latch.await();
	        }
	    } catch (InterruptedException e) {
	    }

	    // After cancelAll the executor is null, so no results are posted.
	    if (owner.executor != null && !owner.executor.isShutdown()) {
	        owner.handler.sendEmptyMessage(0);
	    }
	}
}
