/*
 * Save button for the name dialog. It trims the typed text and rejects an empty result with the
 * fragment's name error message, keeping the dialog open. Otherwise it stores the name in
 * nameMemo, closes the dialog and saves it.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.EditTextView;

class NameConfirmClickListener implements View.OnClickListener {
    final NameEditClickListener owner;
    final CustomDialog dialog;
    final EditTextView editText;

    NameConfirmClickListener(NameEditClickListener owner, EditTextView editTextView, CustomDialog dialog) {
        this.owner = owner;
        this.editText = editTextView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String nameMemo = this.editText.getText().toString().trim();
        // Input of only whitespace trims to length 0 and is rejected the same way as empty input.
        if (nameMemo.length() == 0) {
            ToastUtil.showToastById(this.owner.fragment.activity, this.owner.fragment.getNameErrorRes());
            return;
        }
        this.owner.fragment.nameMemo = nameMemo;
        this.dialog.dismiss();
        this.owner.fragment.saveNameMemo();
    }
}
