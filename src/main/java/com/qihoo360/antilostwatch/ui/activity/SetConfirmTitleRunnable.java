/*
 * Posted task that switches the graphics-input prompt to the confirm-password text, so the change
 * happens on the handler's thread.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.elder.R;

class SetConfirmTitleRunnable implements Runnable {
    final GraphicsInputActivity activity;

    SetConfirmTitleRunnable(GraphicsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.infoView.setText(R.string.graphics_input_confirm_password);
    }
}
