/*
 * Saves the custom relationship typed into the dialog. Empty text shows an error and keeps the
 * dialog open; any other text closes the dialog and is returned to the activity.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.EditTextView;

class UpdateRelationshipSaveListener implements View.OnClickListener {
    final UpdateUserRelationshipActivity relationshipActivity;
    final EditTextView editText;
    final CustomDialog dialog;

    UpdateRelationshipSaveListener(UpdateUserRelationshipActivity updateUserRelationshipActivity, EditTextView editTextView, CustomDialog customDialog) {
        this.relationshipActivity = updateUserRelationshipActivity;
        this.editText = editTextView;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        String result = this.editText.getText().toString();
        // Only the length is checked, so text made of spaces is accepted.
        if (result == null || result.length() == 0) {
            ToastUtil.showToastById(this.relationshipActivity.activity, R.string.baby_relationship_edit_error);
            return;
        }
        // The dialog is dismissed before the value is returned to the activity.
        this.dialog.dismiss();
        this.relationshipActivity.returnRelationship(result);
    }
}
