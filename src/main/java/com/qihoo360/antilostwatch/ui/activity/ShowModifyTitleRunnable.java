/*
 * Sets the prompt for the modify flow's first step and shows the forgot button, whose clicks open
 * the forgot-password dialog.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;

class ShowModifyTitleRunnable implements Runnable {
    final GraphicsInputActivity activity;

    ShowModifyTitleRunnable(GraphicsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.infoView.setText(R.string.graphics_input_modify);
        activity.forgotButton.setVisibility(View.VISIBLE);
    }
}
