package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

/**
 * Opens the baby info screen; shares its behaviour with the B and C listeners.
 */
class ProfileClickListenerA implements View.OnClickListener {
    final UserBasicInfoFragment fragment;

    ProfileClickListenerA(UserBasicInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.openBabyInfo();
    }
}
