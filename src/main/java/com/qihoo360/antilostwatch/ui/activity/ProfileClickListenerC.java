package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

/**
 * Opens the baby info screen; shares its behaviour with the A and B listeners.
 */
class ProfileClickListenerC implements View.OnClickListener {
    final UserBasicInfoFragment fragment;

    ProfileClickListenerC(UserBasicInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.openBabyInfo();
    }
}
