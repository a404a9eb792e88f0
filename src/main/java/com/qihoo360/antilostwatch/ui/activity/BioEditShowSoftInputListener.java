/*
 * Opens the soft keyboard for its edit text as soon as the dialog appears, so the user can type
 * without tapping the field first; BioEditDismissSoftInputListener closes it.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class BioEditShowSoftInputListener implements DialogInterface.OnShowListener {
    final UserBasicInfoFragment fragment;
    final EditText editText;

    BioEditShowSoftInputListener(UserBasicInfoFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.fragment.inputMethodManager.showSoftInput(this.editText, 0);
    }
}
