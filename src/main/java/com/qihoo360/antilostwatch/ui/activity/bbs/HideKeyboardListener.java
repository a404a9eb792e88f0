/*
 * Hides the soft keyboard when the dialog holding the edit field is dismissed, using that field's
 * window token.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.content.DialogInterface;

import com.qihoo360.antilostwatch.ui.view.EditTextView;

class HideKeyboardListener implements DialogInterface.OnDismissListener {
    final BbsMyInfoActivity activity;
    final EditTextView editView;

    HideKeyboardListener(BbsMyInfoActivity activity, EditTextView editView) {
        this.activity = activity;
        this.editView = editView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Passing 0 as flags asks for a plain hide with no conditions.
        activity.inputMethodManager.hideSoftInputFromWindow(editView.getWindowToken(), 0);
    }
}
