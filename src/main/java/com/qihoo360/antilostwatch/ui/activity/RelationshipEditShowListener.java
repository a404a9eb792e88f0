/*
 * Shows the soft keyboard for the edit field as soon as the custom relationship dialog appears. It
 * pairs with the dismiss listener that hides the keyboard again.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.antilostwatch.ui.view.EditTextView;

class RelationshipEditShowListener implements DialogInterface.OnShowListener {
    final UpdateUserRelationshipActivity relationshipActivity;
    final EditTextView editText;

    RelationshipEditShowListener(UpdateUserRelationshipActivity updateUserRelationshipActivity, EditTextView editTextView) {
        this.relationshipActivity = updateUserRelationshipActivity;
        this.editText = editTextView;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Called on show rather than while the dialog is built, because the field is visible at
        // this point.
        this.relationshipActivity.inputMethodManager.showSoftInput(this.editText, 0);
    }
}
