/*
 * Posted task that dismisses the graphics-input dialog only when it exists and is showing, so
 * running it late or twice does nothing.
 */
package com.qihoo360.antilostwatch.ui.activity;

class DismissDialogRunnable implements Runnable {
    final GraphicsInputActivity activity;

    DismissDialogRunnable(GraphicsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.dialog != null && activity.dialog.isShowing()) {
            activity.dialog.dismiss();
        }
    }
}
