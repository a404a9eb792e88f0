/*
 * Closes the phone selection dialog without calling setPhone, so the fragment's phone number stays
 * as it was before the dialog opened.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class PhoneDialogCancelListener implements View.OnClickListener {
    final WatchContactInfoFragment fragment;
    final CustomDialog dialog;

    PhoneDialogCancelListener(WatchContactInfoFragment fragment, CustomDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
