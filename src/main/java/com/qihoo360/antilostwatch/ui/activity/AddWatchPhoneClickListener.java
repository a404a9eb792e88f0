/*
 * Sends any click on its view straight to the fragment's phone check, without looking at which
 * view was clicked.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class AddWatchPhoneClickListener implements View.OnClickListener {
    final AddWatchPhoneFragment fragment;

    AddWatchPhoneClickListener(AddWatchPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.checkPhone();
    }
}
