/*
 * Closes the custom relationship dialog without returning any value.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class UpdateRelationshipDismissListener implements View.OnClickListener {
    final UpdateUserRelationshipActivity relationshipActivity;
    final CustomDialog dialog;

    UpdateRelationshipDismissListener(UpdateUserRelationshipActivity updateUserRelationshipActivity, CustomDialog customDialog) {
        this.relationshipActivity = updateUserRelationshipActivity;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
