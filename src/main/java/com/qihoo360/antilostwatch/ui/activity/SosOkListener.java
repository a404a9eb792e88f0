/*
 * OK handler for the SOS dialog: it dismisses the dialog and, if the check box is ticked, stores
 * the SOS dialog flag in SettingsStore.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.widget.CheckBox;

import com.qihoo360.antilostwatch.manager.SettingsStore;

class SosOkListener implements View.OnClickListener {
    final CustomDialogActivity activity;
    final CheckBox checkBox;

    SosOkListener(CustomDialogActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        SettingsStore settings = SettingsStore.getInstance(activity.context);
        // An unticked box leaves any stored flag as it is rather than resetting it to false.
        if (checkBox.isChecked()) {
            settings.setSosDialogFlag(true);
        }
    }
}
