/*
 * Writes finish_target_value into rewardCountView directly. It is used when the count differs by
 * at most one and no per-tick counting happens.
 */
package com.qihoo360.antilostwatch.ui.view;

class ShowTargetValueTask implements Runnable {
    final NumberCountAnimTask task;

    ShowTargetValueTask(NumberCountAnimTask task) {
        this.task = task;
    }

    public void run() {
        task.infoView.rewardCountView.setText("" + task.finish_target_value);
    }
}
