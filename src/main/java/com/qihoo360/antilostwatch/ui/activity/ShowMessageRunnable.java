/*
 * Shows a message in a dialog-styled activity titled with the app name, passing the text in the
 * "content" extra with type -1.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;

import com.qihoo360.antilostwatch.elder.R;

class ShowMessageRunnable implements Runnable {
    final HomeActivity activity;
    final String message;

    ShowMessageRunnable(HomeActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity.homeActivity, CustomDialogActivity.class);
        // Android requires the new-task flag when starting an activity from a non-activity
        // context; here it is added whatever homeActivity holds.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", -1);
        intent.putExtra("title", activity.getString(R.string.app_name));
        intent.putExtra("content", message);
        activity.homeActivity.startActivity(intent);
    }
}
