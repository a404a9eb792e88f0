/*
 * Click handler for a dialog's cancel button: it closes the given dialog and does nothing else.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DismissDialogListener implements View.OnClickListener {
    final ToolsBarView toolsBar;
    final CustomDialog dialog;

    DismissDialogListener(ToolsBarView target, CustomDialog dialog0) {
        toolsBar = target;
        dialog = dialog0;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
