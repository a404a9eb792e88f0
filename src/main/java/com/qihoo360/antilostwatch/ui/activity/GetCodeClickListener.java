/*
 * Asks the fragment to resend the verification code, passing the localized get-code loading string
 * to resendCode.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;

class GetCodeClickListener implements View.OnClickListener {

    GetCodeClickListener(AddWatchVerifyCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.resendCode(fragment.context.getString(R.string.addwatch_loading_get_code));
    }

    final AddWatchVerifyCodeFragment fragment;
}
