/*
 * Closes the photo-source dialog and starts ImageViewActivity in mode 1, passing the user's qrcode
 * as the save name. Request code 1000 sends the result back to the fragment's activity, and the
 * fragment's enabled flag is then cleared.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class CameraPickClickListener implements View.OnClickListener {
    final UserBasicInfoFragment fragment;
    final CustomDialog dialog;

    CameraPickClickListener(UserBasicInfoFragment fragment, CustomDialog customDialog) {
        this.fragment = fragment;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // user must be non-null here, because its qrcode is read without a check.
        this.fragment.activity.startActivityForResult(new Intent(this.fragment.activity, ImageViewActivity.class).putExtra("mode", 1).putExtra("save_name", this.fragment.user.getQrcode()), 1000);
        this.fragment.enabled = false;
    }
}
