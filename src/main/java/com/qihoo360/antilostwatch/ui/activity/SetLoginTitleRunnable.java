/*
 * Posted task that sets the graphics-input prompt back to the login text when the handler runs it.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.elder.R;

class SetLoginTitleRunnable implements Runnable {
    final GraphicsInputActivity activity;

    SetLoginTitleRunnable(GraphicsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.infoView.setText(R.string.graphics_input_login);
    }
}
