/*
 * Click handler for the graphics-input screen that reacts only to the forgot button, opening the
 * forgot-password dialog; clicks on any other view are ignored.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class GraphicsInputNextClickListener implements View.OnClickListener {
    final GraphicsInputActivity activity;

    GraphicsInputNextClickListener(GraphicsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view == activity.forgotButton) {
            activity.showForgotPasswordDialog();
        }
    }
}
