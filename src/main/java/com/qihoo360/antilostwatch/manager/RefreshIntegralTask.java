/*
 * Posted by IntegralReporter after a successful result. When run, it sends a broadcast with the
 * refresh-integral action through the reporter's context, reaching any receiver registered for
 * that action.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Intent;

class RefreshIntegralTask implements Runnable {

    final IntegralReporter reporter;

    RefreshIntegralTask(final IntegralReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_REFRESH_INTEGRAL");
        reporter.context.sendBroadcast(intent);
    }

}
