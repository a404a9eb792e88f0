/*
 * Runs on the activity's handler after the wait loop ends early. Unless the activity is already
 * finishing, it closes the loading indicator and shows the add-success toast.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class ActivityWaitDoneTask implements Runnable {

    final ActivityWaitTask waitTask;

    ActivityWaitDoneTask(final ActivityWaitTask waitTask) {
        this.waitTask = waitTask;
    }

    @Override
    public void run() {
        if (!waitTask.activity.isFinishing()) {
            waitTask.activity.dismissLoading();
            ToastUtil.showToastById(waitTask.activity.activity, R.string.add_watch_push_text_add_success_admin);
        }
    }

}
