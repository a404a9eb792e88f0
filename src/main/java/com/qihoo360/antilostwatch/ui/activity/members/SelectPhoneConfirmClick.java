/*
 * Confirms the number chosen in the select-phone dialog. With nothing checked, it shows a toast
 * and keeps the dialog open. Otherwise it closes the dialog and adds a contact from the checked
 * button's text.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

// 选号确认点击
class SelectPhoneConfirmClick implements View.OnClickListener {
    final WatchContactFragment fragment;
    final CustomDialog dialog;

    SelectPhoneConfirmClick(WatchContactFragment wfragment, CustomDialog customDialog) {
        this.fragment = wfragment;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.radioButton == null) {
            ToastUtil.showToastById(this.fragment.context, R.string.plz_select_phone);
        } else {
            this.dialog.dismiss();
            // The radio's label is passed as the second argument of addContact, with null, null
            // and 0 for the others.
            String name = this.fragment.radioButton.getText().toString();
            this.fragment.addContact(null, name, null, 0);
        }
    }
}
