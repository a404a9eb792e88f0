/*
 * Mirrors the code field into four single-character views and schedules an automatic submit once
 * exactly four characters are present.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

class VerifyCodeTextWatcher implements TextWatcher {
    final AddWatchVerifyCodeFragment fragment;

    VerifyCodeTextWatcher(AddWatchVerifyCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable text) {
        String code = text.toString();
        // Each of the four slots takes the character at its own index, or an empty string past the
        // end of the input. For example, "57" gives "5", "7", "", "". Characters beyond the fourth
        // are not shown.
        String digits[] = new String[4];
        for (int i = 0; i < digits.length; ++i) {
            if (code.length() > i) {
                digits[i] = code.substring(i, i + 1);
            } else {
                digits[i] = "";
            }
        }

        fragment.num1View.setText(digits[0]);
        fragment.num2View.setText(digits[1]);
        fragment.num3View.setText(digits[2]);
        fragment.num4View.setText(digits[3]);

        // Only a length of exactly 4 posts a DelayedVerifyRunnable after 500 ms; shorter or longer
        // input posts nothing.
        if (code.length() == 4) {
            fragment.handler.postDelayed(new DelayedVerifyRunnable(this), 500L);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
