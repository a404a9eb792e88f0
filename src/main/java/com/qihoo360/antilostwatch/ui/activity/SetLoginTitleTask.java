/*
 * Runnable that sets the graphics-input prompt to the login text when run and changes no other
 * state.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.elder.R;

class SetLoginTitleTask implements Runnable {
    final GraphicsInputActivity activity;

    SetLoginTitleTask(GraphicsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.infoView.setText(R.string.graphics_input_login);
    }
}
