/*
 * Posted task that sets the graphics-input prompt to the enter-new-password text used in the
 * modify flow.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.elder.R;

class SetModifyNewTitleRunnable implements Runnable {
    final GraphicsInputActivity activity;

    SetModifyNewTitleRunnable(GraphicsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.infoView.setText(R.string.graphics_input_modify_new_password);
    }
}
