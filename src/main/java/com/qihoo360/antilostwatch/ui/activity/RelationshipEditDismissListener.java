/*
 * Hides the soft keyboard when the custom relationship dialog closes, using the window token of
 * its edit field.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.antilostwatch.ui.view.EditTextView;

class RelationshipEditDismissListener implements DialogInterface.OnDismissListener {
    final UpdateUserRelationshipActivity relationshipActivity;
    final EditTextView editText;

    RelationshipEditDismissListener(UpdateUserRelationshipActivity updateUserRelationshipActivity, EditTextView editTextView) {
        this.relationshipActivity = updateUserRelationshipActivity;
        this.editText = editTextView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Passing 0 as the flag asks for the keyboard to be hidden with no extra conditions.
        this.relationshipActivity.inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
    }
}
