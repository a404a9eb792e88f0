/*
 * Press-to-reveal for the password field. Pressing down shows the password and moves keep it
 * shown; any other action, such as up or cancel, hides it again.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class FindPasswordTouchListener implements View.OnTouchListener {
    final FindPasswordActivity activity;

    FindPasswordTouchListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            this.activity.setPasswordVisible(true);
        } else if (action != MotionEvent.ACTION_MOVE) {
            this.activity.setPasswordVisible(false);
        }
        // Returning false leaves the touch to the view's own handling.
        return false;
    }

}
