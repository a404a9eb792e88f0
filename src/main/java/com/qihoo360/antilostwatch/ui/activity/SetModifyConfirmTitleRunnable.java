/*
 * Posted task that sets the graphics-input prompt to the confirm-new-password text used in the
 * modify flow, changing no other view.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.elder.R;

class SetModifyConfirmTitleRunnable implements Runnable {
    final GraphicsInputActivity activity;

    SetModifyConfirmTitleRunnable(GraphicsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.infoView.setText(R.string.graphics_input_modify_confirm_new_password);
    }
}
