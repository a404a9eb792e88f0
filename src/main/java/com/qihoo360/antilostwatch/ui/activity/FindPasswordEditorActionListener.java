/*
 * Treats the keyboard's Done action on the recovery form like the reset button: it calls
 * unregisterReceiver and consumes the event. Any other action returns false, so default handling
 * still runs.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class FindPasswordEditorActionListener implements TextView.OnEditorActionListener {
    final FindPasswordActivity activity;

    FindPasswordEditorActionListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.unregisterReceiver();
            return true;
        }
        return false;
    }
}
