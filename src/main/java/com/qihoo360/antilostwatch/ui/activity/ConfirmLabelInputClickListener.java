/*
 * Confirms the label input dialog: a non-empty entry replaces the activity's label and is shown in
 * the info view, then the keyboard is hidden and the dialog dismissed.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class ConfirmLabelInputClickListener implements View.OnClickListener {
    final SetSafeZoneActivity activity;
    final EditText labelInput;
    final CustomDialog dialog;

    ConfirmLabelInputClickListener(SetSafeZoneActivity activity, EditText labelInput, CustomDialog dialog) {
        this.activity = activity;
        this.labelInput = labelInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // An empty field keeps the previous label, but the dialog still closes. Text of only
        // spaces counts as non-empty and is taken as it is.
        if (!TextUtils.isEmpty(labelInput.getText())) {
            activity.label = labelInput.getText().toString();
            activity.infoView.setLabel(activity.label);
        }
        activity.inputMethodManager.hideSoftInputFromWindow(labelInput.getWindowToken(), 0);
        dialog.dismiss();
    }
}
