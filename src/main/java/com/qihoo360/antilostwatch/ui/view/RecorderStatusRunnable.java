/*
 * Handles a status push for the recording command: it first ends command 16 through
 * onCommandFinished, then chooses feedback by status. 22 toasts a wait message naming the device
 * and whatever command is still flagged, 0 toasts the carried text, 53 calls broadcastServiceEnd,
 * and every other value goes to ErrorHelper.showError.
 */
package com.qihoo360.antilostwatch.ui.view;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.EnvUtil;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class RecorderStatusRunnable implements Runnable {
    final RecorderPushListener parent;
    final int status;
    final String text;

    @Override
    public void run() {
        parent.bar.onCommandFinished(16);
        if (status == 22) {
            // recording and locating are read after onCommandFinished(16) has run, so the wording
            // depends on the flags that call leaves set.
            if (parent.bar.recording) {
                ToastUtil.showToast(parent.bar.context, parent.bar.context.getString(R.string.remote_wait_dialog_record, new Object[]{EnvUtil.getDeviceName(parent.bar.context)}));
            } else if (parent.bar.locating) {
                ToastUtil.showToast(parent.bar.context, parent.bar.context.getString(R.string.remote_wait_dialog_position, new Object[]{EnvUtil.getDeviceName(parent.bar.context)}));
            } else {
                ToastUtil.showToast(parent.bar.context, parent.bar.context.getString(R.string.remote_wait_dialog_used, new Object[]{EnvUtil.getDeviceName(parent.bar.context)}));
            }
        } else if (status == 0) {
            // text is the messageId handed over by RecorderPushListener.onStatus.
            ToastUtil.showToast(parent.bar.context, text);
        } else if (status == 53) {
            parent.bar.broadcastServiceEnd();
        } else {
            ErrorHelper.showError(parent.bar.context, status);
        }
    }

    RecorderStatusRunnable(RecorderPushListener recorderpushlistener, int i, String s) {
        super();
        parent = recorderpushlistener;
        status = i;
        text = s;
    }
}
