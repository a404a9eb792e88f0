/*
 * Dismisses the graphics-input dialog when run, and skips the call if the dialog is null or
 * already hidden, so repeated runs have no effect.
 */
package com.qihoo360.antilostwatch.ui.activity;

class DismissDialogTask implements Runnable {
    final GraphicsInputActivity activity;

    DismissDialogTask(GraphicsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.dialog != null && activity.dialog.isShowing()) {
            activity.dialog.dismiss();
        }
    }
}
