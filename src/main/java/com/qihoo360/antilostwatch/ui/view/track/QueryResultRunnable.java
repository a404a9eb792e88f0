/*
 * Finishes a recorder query on the host: action 1 dismisses loading, action 2 also shows a timeout
 * toast, and finishRecord gets true only for action 2.
 */
package com.qihoo360.antilostwatch.ui.view.track;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class QueryResultRunnable implements Runnable {

    final RecorderPushListener owner;
    final int action;

    QueryResultRunnable(RecorderPushListener owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void run() {
        if (action == 1) {
            owner.host.dismissLoading();
        } else if (action == 2) {
            ToastUtil.showToastById(owner.host.activity,
                    R.string.remotecontrol_recorder_push_error_timeout);
            owner.host.dismissLoading();
        }
        // Any other action skips both branches but still calls finishRecord(false).
        owner.host.finishRecord(action == 2 ? true:false);
    }
}
