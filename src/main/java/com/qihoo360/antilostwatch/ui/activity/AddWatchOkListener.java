/*
 * OK button handler that sends the captured uid, user name and new name to sendWatchNameUpdate on
 * the host activity, then dismisses the dialog.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class AddWatchOkListener implements View.OnClickListener {
    final CustomDialogActivity activity;
    final String uid;
    final String userName;
    final String newName;

    AddWatchOkListener(CustomDialogActivity activity, String uid, String userName, String newName) {
        this.activity = activity;
        this.uid = uid;
        this.userName = userName;
        this.newName = newName;
    }

    @Override
    public void onClick(View v) {
        // The update call comes first, so the dialog is still open while sendWatchNameUpdate runs.
        activity.sendWatchNameUpdate(uid, userName, newName);
        activity.dialog.dismiss();
    }
}
