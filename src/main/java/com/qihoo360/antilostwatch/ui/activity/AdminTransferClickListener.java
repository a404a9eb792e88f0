/*
 * Click handler for a dialog button that closes the dialog and then starts qrcode verification,
 * passing the activity's relationship value as the argument.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class AdminTransferClickListener implements View.OnClickListener {

    final UserRelationshipActivity activity;
    final CustomDialog dialog;

    AdminTransferClickListener(UserRelationshipActivity activity, final CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        dialog.dismiss();
        activity.verifyQrcode(activity.relationship);
    }

}
