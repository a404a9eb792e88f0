/*
 * Closes the dialog it was given and makes no change to the fragment's state.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class CancelDialogClickListener implements View.OnClickListener {
    final UserBasicInfoFragment fragment;
    final CustomDialog dialog;

    CancelDialogClickListener(UserBasicInfoFragment fragment, CustomDialog customDialog) {
        this.fragment = fragment;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
