/*
 * Click handler that closes its dialog and then leaves the relationship screen through
 * closeAndBack, so cancelling the dialog also ends the flow.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DialogCancelClickListener implements View.OnClickListener {

    final UserRelationshipActivity activity;
    final CustomDialog dialog;

    DialogCancelClickListener(UserRelationshipActivity activity, final CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        dialog.dismiss();
        activity.closeAndBack();
    }

}
