/*
 * Submits the feedback when the keyboard action key reports actionId 6, the value of
 * EditorInfo.IME_ACTION_DONE. Returning true consumes that action; any other action returns false
 * so default handling runs.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.KeyEvent;
import android.widget.TextView;

class FeedbackEditorActionListener implements TextView.OnEditorActionListener {
    final FeedbackActivity activity;

    FeedbackEditorActionListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId,
            KeyEvent event) {
        if (actionId == 6) {
            this.activity.submit();
            return true;
        }
        return false;
    }
}
