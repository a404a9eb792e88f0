/*
 * Dismisses the graphics-input screen's dialog on click; the dialog must already exist, since the
 * field is dereferenced directly.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final GraphicsInputActivity activity;

    DismissDialogClickListener(GraphicsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
    }
}
