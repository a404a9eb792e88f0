/*
 * Asks the input method to show the keyboard for the phone field once the dialog is on screen and
 * the field's window exists. The 0 flag passes no extra show options.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.content.DialogInterface;

import com.qihoo360.antilostwatch.ui.view.EditTextView;

class PhoneShowSoftInputListener implements DialogInterface.OnShowListener {
    final PhoneEditListener owner;
    final EditTextView editText;

    PhoneShowSoftInputListener(PhoneEditListener owner, EditTextView editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        owner.fragment.inputMethodManager.showSoftInput(editText, 0);
    }
}
