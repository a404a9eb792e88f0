package com.qihoo360.antilostwatch.ui.view;

/**
 * Shows one tick of a NumberCountAnimTask count. When counting up it shows stepCount plus
 * lastStepCount, and when counting down stepCount minus it.
 */
class StepValueTextTask implements Runnable {
    final NumberCountAnimTask task;

    StepValueTextTask(NumberCountAnimTask task) {
        this.task = task;
    }

    public void run() {
        // An equal target uses the upward branch. For stepCount 10, target 7 and lastStepCount 2,
        // the downward branch shows "8".
        if (task.finish_target_value - task.infoView.stepCount >= 0) {
            task.infoView.rewardCountView.setText("" + (task.infoView.stepCount + task.infoView.lastStepCount));
        } else if (task.finish_target_value - task.infoView.stepCount < 0) {
            task.infoView.rewardCountView.setText("" + (task.infoView.stepCount - task.infoView.lastStepCount));
        }
    }
}
