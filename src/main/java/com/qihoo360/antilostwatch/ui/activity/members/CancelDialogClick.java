/*
 * Click handler for a cancel button that only dismisses the given dialog. The phone edit listener
 * is kept with it, but a click never reads it.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

// 点击取消时关闭对话框
class CancelDialogClick implements View.OnClickListener {
    final PhoneEditListener listener;
    final CustomDialog dialog;

    CancelDialogClick(PhoneEditListener phoneEditListener, CustomDialog customDialog) {
        this.listener = phoneEditListener;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
