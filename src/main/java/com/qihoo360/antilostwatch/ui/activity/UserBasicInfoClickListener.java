package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

/**
 * Does nothing unless needActivation is set. A first activation calls isAppOnTop, otherwise it
 * sends the home broadcast.
 */
class UserBasicInfoClickListener implements View.OnClickListener {
    final UserBasicInfoActivity userBasicInfoActivity;

    UserBasicInfoClickListener(UserBasicInfoActivity userBasicInfoActivity) {
        this.userBasicInfoActivity = userBasicInfoActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.userBasicInfoActivity.needActivation) {
            if (this.userBasicInfoActivity.unregisterReceiver()) {
                this.userBasicInfoActivity.isAppOnTop();
            } else {
                this.userBasicInfoActivity.sendHomeBroadcast(this.userBasicInfoActivity.activity);
            }
        }
    }
}
