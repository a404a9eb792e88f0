/*
 * Closes the name dialog without saving. The dialog's dismiss listener then hides the soft
 * keyboard, and nothing in the fragment changes.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class NameDialogCancelListener implements View.OnClickListener {
    final ContactNameEditListener owner;
    final CustomDialog dialog;

    NameDialogCancelListener(ContactNameEditListener owner, CustomDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
