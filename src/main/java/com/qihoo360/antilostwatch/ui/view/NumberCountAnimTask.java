/*
 * Animates rewardCountView from infoView.stepCount toward finish_target_value one unit per tick.
 * The total time is spread evenly over the ticks. Each tick sleeps, posts a StepValueTextTask to
 * infoView.handler and advances infoView.lastStepCount, which the posted task reads as the offset.
 * At the end stepCount is set to the target, and a closing task writes the exact value.
 */
package com.qihoo360.antilostwatch.ui.view;

class NumberCountAnimTask implements Runnable {
    final DeviceStateInfoView infoView;
    final int finish_target_value;
    final int time;

    NumberCountAnimTask(DeviceStateInfoView infoView, int set_target_number, int set_time) {
        this.infoView = infoView;
        finish_target_value = set_target_number;
        time = set_time;
    }

    public void run() {
        int value = Math.abs(finish_target_value - infoView.stepCount);

        // Differences of 0 or 1 skip the tick loop, because there is nothing to count through.
        if (value != 0 && value != 1) {
            // For stepCount 10, target 15 and time 1000, value is 5, so each of the five ticks
            // sleeps 200 ms.
            int utime = time / value;
            try {
                infoView.lastStepCount = 1;
                while (infoView.lastStepCount <= value) {
                    Thread.sleep(utime);
                    infoView.handler.post(new StepValueTextTask(this));
                    ++infoView.lastStepCount;
                }
                // The target is stored before the final post, so the next animation starts
                // counting from here.
                infoView.stepCount = finish_target_value;
                infoView.handler.post(new FinishValueTextTask(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            infoView.stepCount = finish_target_value;
            infoView.handler.post(new ShowTargetValueTask(this));
        }
    }
}
