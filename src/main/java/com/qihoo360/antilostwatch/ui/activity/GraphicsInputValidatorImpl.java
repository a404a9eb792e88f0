/*
 * Sends an entered pattern to the activity's handler for the current mode string: login, reg,
 * modify or verify. The handler's return value goes back to the input view. An unknown mode
 * returns 0 without any check, and mode must be non-null because equals is called on it.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.ui.view.GraphicsInputListener;

class GraphicsInputValidatorImpl implements GraphicsInputListener {
    final GraphicsInputActivity activity;

    GraphicsInputValidatorImpl(GraphicsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public int verify(String password) {
        int wrongIndex = 0;
        if (activity.mode.equals("login")) {
            wrongIndex = activity.loginWithPassword(password);
        } else if (activity.mode.equals("reg")) {
            wrongIndex = activity.handleInitPassword(password);
        } else if (activity.mode.equals("modify")) {
            wrongIndex = activity.handleModifyPassword(password);
        } else if (activity.mode.equals("verify")) {
            wrongIndex = activity.verifyPassword(password);
        }
        return wrongIndex;
    }
}
