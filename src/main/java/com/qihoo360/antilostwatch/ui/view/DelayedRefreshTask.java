/*
 * Shows the use-reward dialog at most once, and only if the hosting Activity is not finishing.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.app.Activity;

class DelayedRefreshTask implements Runnable {
    final DeviceStateInfoView infoView;

    DelayedRefreshTask(DeviceStateInfoView infoView) {
        this.infoView = infoView;
    }
    public void run() {
        // The flag is set before the dialog is shown, so later runs skip it. infoView.context must
        // be an Activity, or the cast throws.
        if (!((Activity) infoView.context).isFinishing() && !infoView.rewardStarted) {
            infoView.rewardStarted = true;
            infoView.showUseRewardDialog();
        }
    }
}
