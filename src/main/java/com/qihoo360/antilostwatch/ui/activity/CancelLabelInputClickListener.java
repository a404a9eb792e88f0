/*
 * Cancels the label input dialog: it hides the soft keyboard tied to the label field, then
 * dismisses the dialog, and leaves the activity's current label unchanged.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class CancelLabelInputClickListener implements View.OnClickListener {
    final SetSafeZoneActivity activity;
    final EditText labelInput;
    final CustomDialog dialog;

    CancelLabelInputClickListener(SetSafeZoneActivity activity, EditText labelInput, CustomDialog dialog) {
        this.activity = activity;
        this.labelInput = labelInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The field's window token identifies the window whose keyboard is closed.
        activity.inputMethodManager.hideSoftInputFromWindow(labelInput.getWindowToken(), 0);
        dialog.dismiss();
    }
}
