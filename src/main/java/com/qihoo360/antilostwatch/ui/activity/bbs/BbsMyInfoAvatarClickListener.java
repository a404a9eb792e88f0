/*
 * Dialog button handler that dismisses the dialog and launches ImageViewActivity for a result,
 * with mode 2, save name "head_img" and request code 1000. The launch goes through the activity
 * held in BbsMyInfoActivity's activity field.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.ui.activity.ImageViewActivity;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class BbsMyInfoAvatarClickListener implements View.OnClickListener {
    final BbsMyInfoActivity activity;
    final CustomDialog dialog;

    BbsMyInfoAvatarClickListener(BbsMyInfoActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        Intent intent = new Intent(activity.activity, ImageViewActivity.class);
        intent.putExtra("mode", 2);
        intent.putExtra("save_name", "head_img");
        activity.activity.startActivityForResult(intent, 1000);
        // clickEnabled is cleared after the launch, so further clicks stay blocked until something
        // sets it again.
        activity.clickEnabled = false;
    }
}
