/*
 * A click on the user menu view only closes the service warning dialog; this handler does not open
 * the menu.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class UserMenuClickListener implements View.OnClickListener {
    final HomeActivity activity;

    UserMenuClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissWarningDialog();
    }
}
