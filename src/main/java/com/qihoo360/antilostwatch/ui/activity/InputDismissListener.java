/*
 * Hides the soft keyboard whenever the label dialog is dismissed, by any path, using the label
 * field's window token, so the keyboard does not stay open after the dialog closes.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class InputDismissListener implements DialogInterface.OnDismissListener {
    final SetSafeZoneActivity activity;
    final EditText labelInput;

    InputDismissListener(SetSafeZoneActivity activity, EditText labelInput) {
        this.activity = activity;
        this.labelInput = labelInput;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.inputMethodManager.hideSoftInputFromWindow(labelInput.getWindowToken(), 0);
    }
}
