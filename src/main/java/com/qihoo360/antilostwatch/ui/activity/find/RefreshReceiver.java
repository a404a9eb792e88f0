/*
 * A broadcast receiver that reloads the owning FindWebActivity's page when an action_web_refresh
 * broadcast arrives; the activity registers it for that action.
 */
package com.qihoo360.antilostwatch.ui.activity.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
    final FindWebActivity activity;

    RefreshReceiver(FindWebActivity activity) {
        super();
        this.activity = activity;
    }

    // 做出广播响应
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The action is checked again, so other intents delivered here do nothing.
        if ("action_web_refresh".equals(action)) {
            try {
                activity.webViewFragment.reloadPage();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
