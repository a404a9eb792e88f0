/*
 * Submits the code with false when the keyboard's Done action fires on the fragment's code field.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class VerifyEditorActionListener implements TextView.OnEditorActionListener {

    VerifyEditorActionListener(AddWatchVerifyCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView text_view, int actionId, KeyEvent event) {
        // Done is reported as handled even for other views, so the framework's default Done
        // handling is skipped. Any other action returns false and falls through.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (text_view == fragment.codeEdit) {
                fragment.submitCode(false);
            }
            return true;
        }
        return false;
    }

    final AddWatchVerifyCodeFragment fragment;
}
