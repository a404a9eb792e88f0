/*
 * Moves on to the phone step by passing the fragment's qrcode, relationship, flag and deviceState,
 * read at click time, to gotoAddWatchPhone.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class VerifySubmitClickListener implements View.OnClickListener {

    VerifySubmitClickListener(AddWatchVerifyCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.gotoAddWatchPhone(fragment.qrcode, fragment.relationship, fragment.flag, fragment.deviceState);
    }

    final AddWatchVerifyCodeFragment fragment;
}
