/*
 * Writes the final target value into rewardCountView as the last frame of a NumberCountAnimTask
 * count.
 */
package com.qihoo360.antilostwatch.ui.view;

class FinishValueTextTask implements Runnable {
    final NumberCountAnimTask task;

    FinishValueTextTask(NumberCountAnimTask task) {
        this.task = task;
    }

    public void run() {
        task.infoView.rewardCountView.setText("" + task.finish_target_value);
    }
}
