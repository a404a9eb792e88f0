/*
 * Pool task that blocks until every worker of its KidSearchQueryTask has finished, then asks the
 * handler to report.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search.request;

class SearchCompletionWaiter implements Runnable {
    final KidSearchQueryTask owner;

    SearchCompletionWaiter(KidSearchQueryTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // An interrupt from shutdownNow ends the wait early; the executor check below then
        // suppresses the report.
        try {
            if (this.owner.latch != null) {
                this.owner.latch.await();
            }
        } catch (InterruptedException ignored) {
        }

        // Only report when the task was not cancelled meanwhile
        if ((this.owner.executor != null) && (!this.owner.executor.isShutdown())) {
            this.owner.messageHandler.sendEmptyMessage(0);
        }
    }
}
