/*
 * TextWatcher that keeps the message field on one line by stripping newlines, then refreshes the
 * activity's message info after every change.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

import android.text.Editable;
import android.text.TextWatcher;

class SingleLineWatcher implements TextWatcher {
    final TextFaceActivity activity;

    SingleLineWatcher(TextFaceActivity target) {
        activity = target;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Setting the text again calls this watcher once more, but that pass finds no newline, so
        // it goes no deeper. Example: "hi\nyou" becomes "hiyou", with the cursor at 5.
        if (text != null && text.contains("\n")) {
            text = text.replaceAll("\n", "");
            activity.messageText.setText(text);
            activity.messageText.setSelection(text.length());
        }
        activity.updateMessageInfo();
    }
}
