/*
 * Click handler that opens the change-SIM screen for the current watch. It passes the watch's
 * qrcode and phone number with an empty device id, then closes the dialog and leaves the
 * relationship screen.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class ChangeSimCardClickListener implements View.OnClickListener {

    final UserRelationshipActivity activity;
    final CustomDialog dialog;

    ChangeSimCardClickListener(UserRelationshipActivity activity, final CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        Intent intent = new Intent(activity.activity, ChangeSimCardActivity.class);
        intent.putExtra("device_id", "");
        intent.putExtra("qrcode", activity.qrcode);
        intent.putExtra("phone", activity.phoneNum);
        activity.startActivity(intent);
        // The new screen slides in with push_left_acc, and this screen has no exit animation.
        ActivityTransitionUtil.overrideTransition(activity.activity, R.anim.push_left_acc, 0);

        dialog.dismiss();
        activity.closeAndBack();
    }

}
