/*
 * Click handler on the home screen that only dismisses the no-device dialog; login state and other
 * activities are left untouched.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {
    final HomeActivity activity;

    DismissPopupClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.noDeviceDialog.dismiss();
    }
}
