/*
 * On click, submits the typed code with false, which is the same call the Done key and the delayed
 * auto-submit make.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class VerifyResendClickListener implements View.OnClickListener {

    VerifyResendClickListener(AddWatchVerifyCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.submitCode(false);
    }

    final AddWatchVerifyCodeFragment fragment;
}
