/*
 * Dismisses the host's loading indicator, then ends recording with finishRecord(true).
 */
package com.qihoo360.antilostwatch.ui.view.track;

class RefreshRunnable implements Runnable {

    final RecorderPushListener owner;

    RefreshRunnable(RecorderPushListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.host.dismissLoading();
        owner.host.finishRecord(true);
    }
}
