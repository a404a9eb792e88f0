/*
 * Click handler that dismisses the graphics-input screen's dialog, which must already be assigned
 * because the field is used without a null check.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {
    final GraphicsInputActivity activity;

    CloseDialogClickListener(GraphicsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
    }
}
