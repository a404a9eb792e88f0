/*
 * When the dialog appears, asks the view's input method manager to open the soft keyboard for the
 * given edit text, with no extra flags.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.DialogInterface;
import android.widget.EditText;

class KeyboardShowListener implements DialogInterface.OnShowListener {
    final DeviceStateInfoView infoView;
    final EditText editText;

    KeyboardShowListener(DeviceStateInfoView infoView, EditText editText) {
        this.infoView = infoView;
        this.editText = editText;
    }

    /**
     * Waiting for onShow means the edit text is already in a shown window when the keyboard is
     * requested.
     */
    public void onShow(DialogInterface dialog) {
        infoView.inputMethodManager.showSoftInput(editText, 0);
    }
}
