/*
 * Opens the soft keyboard for the edit field once its dialog is shown, the counterpart of
 * HideKeyboardListener.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.content.DialogInterface;

import com.qihoo360.antilostwatch.ui.view.EditTextView;

class ShowKeyboardListener implements DialogInterface.OnShowListener {
    final BbsMyInfoActivity activity;
    final EditTextView editView;

    ShowKeyboardListener(BbsMyInfoActivity activity, EditTextView editView) {
        this.activity = activity;
        this.editView = editView;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Waiting for onShow means the field is attached to a visible window before showSoftInput
        // is asked to focus it.
        activity.inputMethodManager.showSoftInput(editView, 0);
    }
}
