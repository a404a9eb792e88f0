/*
 * Handles a tap on a preset label in the label dialog: the tapped view's text becomes the
 * safe-zone label, the info view shows it, and the dialog closes. The tapped view must be a
 * TextView.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class LabelSelectClickListener implements View.OnClickListener {
    final SetSafeZoneActivity activity;
    final CustomDialog dialog;

    LabelSelectClickListener(SetSafeZoneActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String label = ((TextView) v).getText().toString();
        activity.label = label;
        activity.infoView.setLabel(activity.label);
        dialog.dismiss();
    }
}
