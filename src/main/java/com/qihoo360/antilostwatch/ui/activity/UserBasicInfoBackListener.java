/*
 * Routes its button tap to the activity's back handling.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class UserBasicInfoBackListener implements View.OnClickListener {
    final UserBasicInfoActivity userBasicInfoActivity;

    UserBasicInfoBackListener(UserBasicInfoActivity userBasicInfoActivity) {
        this.userBasicInfoActivity = userBasicInfoActivity;
    }

    @Override
    public void onClick(View v) {
        this.userBasicInfoActivity.onBackPressed();
    }
}
