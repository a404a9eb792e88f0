/*
 * Dialog button handler that closes its dialog, then opens the image screen so a head image can be
 * chosen for the profile.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.ui.activity.ImageViewActivity;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class ChooseHeadImageClickListener implements View.OnClickListener {
    final BbsMyInfoActivity activity;
    final CustomDialog dialog;

    ChooseHeadImageClickListener(BbsMyInfoActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent(activity.hostActivity, ImageViewActivity.class);
        intent.putExtra("mode", 1);
        intent.putExtra("save_name", "head_img");

        // The result comes back to the host activity under request code 1000, so its result
        // handling must check for that value.
        activity.hostActivity.startActivityForResult(intent, 1000);
        // Clicks stay off until something sets clickEnabled back to true, as DelayResetRunnable
        // does.
        activity.clickEnabled = false;
    }
}
