/*
 * Stores the text typed in the dialog as the fragment's gradeText, shows it in the grade row,
 * saves the user info and closes the dialog. An empty entry falls back to formatGrade(4, 0).
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class SaveNameClickListener implements View.OnClickListener {
    final UserBasicInfoFragment fragment;
    final CustomDialog dialog;
    final EditText editText;

    SaveNameClickListener(UserBasicInfoFragment fragment, EditText editText, CustomDialog customDialog) {
        this.fragment = fragment;
        this.editText = editText;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        // The text is not trimmed, so an entry of only spaces counts as non-empty and is kept as
        // typed.
        this.fragment.gradeText = this.editText.getText().toString();
        if (TextUtils.isEmpty(this.fragment.gradeText)) {
            this.fragment.gradeText = this.fragment.formatGrade(4, 0);
        }
        this.fragment.gradeItem.setContent(this.fragment.gradeText);
        this.fragment.saveUserInfo();
        this.dialog.dismiss();
    }
}
