/*
 * Confirms the phone number typed into the dialog. The text is trimmed, the dialog is dismissed,
 * and the value is passed to the fragment reached through the phone edit listener.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.EditTextView;

// 确认输入的号码并关闭对话框
class ConfirmInputClick implements View.OnClickListener {
    final PhoneEditListener listener;
    final EditTextView editTextView;
    final CustomDialog dialog;

    ConfirmInputClick(PhoneEditListener phoneEditListener, EditTextView editTextView, CustomDialog customDialog) {
        this.listener = phoneEditListener;
        this.editTextView = editTextView;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        // The text is read before the dialog is dismissed. No format check is done here, so
        // whatever was typed, even nothing, goes on to setPhone.
        String phone = this.editTextView.getText().toString().trim();
        this.dialog.dismiss();
        this.listener.fragment.setPhone(phone);
    }
}
