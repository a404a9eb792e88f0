/*
 * Dismiss listener for a call dialog: however the dialog closes, it sets the store's
 * show-call-dialog flag to true.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

import android.content.DialogInterface;

import com.qihoo360.antilostwatch.manager.SettingsStore;

class ToolsBarDismissListener implements DialogInterface.OnDismissListener {
    final ToolsBarView toolsBar;
    final SettingsStore settings;

    ToolsBarDismissListener(ToolsBarView target, SettingsStore store) {
        toolsBar = target;
        settings = store;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The flag is written on every dismissal, whichever button closed the dialog.
        settings.setShowCallDialogFlag(true);
    }
}
