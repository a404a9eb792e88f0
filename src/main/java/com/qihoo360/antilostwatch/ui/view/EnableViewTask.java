/*
 * Runnable that enables infoView.taskButton again when it runs.
 */
package com.qihoo360.antilostwatch.ui.view;

class EnableViewTask implements Runnable {
    final DeviceStateInfoView infoView;

    EnableViewTask(DeviceStateInfoView infoView) {
        this.infoView = infoView;
    }

    public void run() {
        infoView.taskButton.setEnabled(true);
    }
}
