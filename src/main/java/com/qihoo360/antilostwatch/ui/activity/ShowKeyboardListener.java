/*
 * Show listener that opens the soft keyboard for the edit view as soon as the dialog appears, so
 * typing can start without tapping the field first.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.antilostwatch.ui.view.EditTextView;

class ShowKeyboardListener implements DialogInterface.OnShowListener {

    final UserRelationshipActivity activity;
    final EditTextView editView;

    ShowKeyboardListener(UserRelationshipActivity activity, final EditTextView editView) {
        this.activity = activity;
        this.editView = editView;
    }

    @Override
    public void onShow(final DialogInterface dialogInterface) {
        activity.inputMethodManager.showSoftInput(editView, 0);
    }

}
