/*
 * Click handler that dismisses the given dialog and does nothing else. The contact info fragment
 * it holds is not read when the button is clicked.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

// 点击取消时关闭对话框
class CancelDialogFragmentClick implements View.OnClickListener {
    final WatchContactInfoFragment fragment;
    final CustomDialog dialog;

    CancelDialogFragmentClick(WatchContactInfoFragment wfragment, CustomDialog customDialog) {
        this.fragment = wfragment;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
