/*
 * Confirm handler for the custom relationship dialog. It reads the typed text and, if that text is
 * non-empty, closes the dialog and finishes the activity with that text as the relationship.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.EditTextView;

class RelationshipEditConfirmListener implements View.OnClickListener {

    final UserRelationshipActivity activity;
    final EditTextView editView;
    final CustomDialog dialog;

    RelationshipEditConfirmListener(UserRelationshipActivity activity, final EditTextView editView, final CustomDialog dialog) {
        this.activity = activity;
        this.editView = editView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        String text = editView.getText().toString();

        // Empty input shows an error toast and keeps the dialog open. The text is not trimmed, so
        // spaces count as input.
        if (text == null || text.length() == 0) {
            ToastUtil.showToastById(activity.activity, R.string.baby_relationship_edit_error);
            return;
        }

        dialog.dismiss();
        activity.finishWithRelationship(text);
    }

}
