/*
 * Asks the fragment's input method manager to show the keyboard for the name field when the name
 * dialog appears, so typing can start at once.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.antilostwatch.ui.view.EditTextView;

class EditShowSoftInputListener implements DialogInterface.OnShowListener {
    final NameEditClickListener owner;
    final EditTextView editText;

    EditShowSoftInputListener(NameEditClickListener owner, EditTextView editTextView) {
        this.owner = owner;
        this.editText = editTextView;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.owner.fragment.inputMethodManager.showSoftInput(this.editText, 0);
    }
}
