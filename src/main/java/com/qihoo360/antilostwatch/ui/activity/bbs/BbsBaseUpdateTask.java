/*
 * Runnable wrapper that calls performUpdate on the held BbsBaseActivity whenever it runs.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

class BbsBaseUpdateTask implements Runnable {
    final BbsBaseActivity activity;

    BbsBaseUpdateTask(BbsBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.performUpdate();
    }
}
