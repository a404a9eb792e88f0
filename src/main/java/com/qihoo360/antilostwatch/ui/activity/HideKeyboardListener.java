/*
 * Dismiss listener that hides the soft keyboard using the edit view's window token. It pairs with
 * ShowKeyboardListener so the keyboard does not stay up after the edit dialog closes.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.antilostwatch.ui.view.EditTextView;

class HideKeyboardListener implements DialogInterface.OnDismissListener {

    final UserRelationshipActivity activity;
    final EditTextView editView;

    HideKeyboardListener(UserRelationshipActivity activity, final EditTextView editView) {
        this.activity = activity;
        this.editView = editView;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.inputMethodManager.hideSoftInputFromWindow(editView.getWindowToken(), 0);
    }

}
