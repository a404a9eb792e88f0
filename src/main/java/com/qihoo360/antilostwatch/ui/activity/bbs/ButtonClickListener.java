/*
 * Shared click handler for the profile screen that tells views apart by identity and opens either
 * the nickname dialog or the photo dialog.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final BbsMyInfoActivity activity;

    ButtonClickListener(BbsMyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any view other than these two falls through and the click is ignored.
        if (v == activity.nickNameView) {
            activity.showNicknameDialog();
        } else if (v == activity.headImage) {
            activity.showPhotoDialog();
        }
    }
}
