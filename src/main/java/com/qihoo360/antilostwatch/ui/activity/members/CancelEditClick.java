/*
 * Cancel click that only dismisses the given dialog. The contact fragment reference is stored, but
 * onClick does not use it.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

// 取消并关闭对话框
class CancelEditClick implements View.OnClickListener {
    final WatchContactFragment fragment;
    final CustomDialog dialog;

    CancelEditClick(WatchContactFragment wfragment, CustomDialog customDialog) {
        this.fragment = wfragment;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
