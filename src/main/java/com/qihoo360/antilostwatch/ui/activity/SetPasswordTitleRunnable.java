/*
 * Posted task that sets the graphics-input prompt to the set-password text; only the info view's
 * label changes.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.elder.R;

class SetPasswordTitleRunnable implements Runnable {
    final GraphicsInputActivity activity;

    SetPasswordTitleRunnable(GraphicsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.infoView.setText(R.string.graphics_input_set_password);
    }
}
