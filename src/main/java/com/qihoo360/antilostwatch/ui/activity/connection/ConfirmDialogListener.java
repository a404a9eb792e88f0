/*
 * Click handler for a dialog's confirm button: it closes the dialog, then makes the tools bar send
 * its command with the flag fixed when the listener was built.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class ConfirmDialogListener implements View.OnClickListener {
    final ToolsBarView toolsBar;
    final CustomDialog dialog;
    final boolean enable;

    ConfirmDialogListener(ToolsBarView target, CustomDialog dialog0, boolean enable0) {
        toolsBar = target;
        dialog = dialog0;
        enable = enable0;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog is already gone before sendCommand starts its work.
        dialog.dismiss();
        toolsBar.sendCommand(enable);
    }
}
