/*
 * Hides the soft keyboard when the dialog closes, using the window token of the edit text it was
 * built with; BioEditShowSoftInputListener opens the keyboard again.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class BioEditDismissSoftInputListener implements DialogInterface.OnDismissListener {
    final UserBasicInfoFragment fragment;
    final EditText editText;

    BioEditDismissSoftInputListener(UserBasicInfoFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.fragment.inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
    }
}
