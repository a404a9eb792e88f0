/*
 * Starts the reward display for one response. rewardView converts the percent into a step count,
 * that count and the response's rf count start the countdown, and then the percent animation
 * begins.
 */
package com.qihoo360.antilostwatch.ui.view;

import com.qihoo360.antilostwatch.protocol.ResponseData;

class PercentAnimationTask implements Runnable {
    final DeviceStateInfoView infoView;
    final int percent;
    final ResponseData response;

    PercentAnimationTask(DeviceStateInfoView infoView, int percent, ResponseData response) {
        this.infoView = infoView;
        this.percent = percent;
        this.response = response;
    }
    /**
     * The countdown starts before setPercentAnim, so both are started from the same computed step
     * count.
     */
    public void run() {
        int count = infoView.rewardView.getAnimStep(percent);
        infoView.startCountdown(count, response.getRfCount());
        infoView.rewardView.setPercentAnim(percent);
    }
}
