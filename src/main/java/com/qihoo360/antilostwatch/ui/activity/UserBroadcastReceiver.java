/*
 * Receiver for the download broadcasts. A progress broadcast updates the percent text and the
 * progress bar. Finish and error both close the download dialog, and error first shows any message
 * it carries.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class UserBroadcastReceiver extends BroadcastReceiver {
    final CustomDialogActivity activity;

    UserBroadcastReceiver(CustomDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.qihoo360.antilostwatch.elder.ACTION_DOWNLOAD_UPDATE".equals(action)) {
            int cur = intent.getIntExtra("download_length", 0);
            int all = intent.getIntExtra("content_length", 0);
            // A zero or missing total would divide by zero, so it becomes 1 with progress 0, which
            // gives 0%.
            if (all == 0) {
                all = 1;
                cur = 0;
            }
            // 100L makes the product a long, so large byte counts cannot overflow int: 15,000,000
            // of 30,000,000 gives 50.
            int percent = (int) (cur * 100L / all);

            if (activity.downloadInfoView != null) {
                String msg = context.getString(
                        R.string.update_dialog_download_percent, percent);
                activity.downloadInfoView.setText(msg);
            }

            // The bar uses raw byte counts rather than the percent.
            if (activity.downloadProgressBar != null) {
                activity.downloadProgressBar.setProgress(cur);
                activity.downloadProgressBar.setMax(all);
            }
        } else if ("com.qihoo360.antilostwatch.elder.ACTION_DOWNLOAD_FINISH".equals(action)) {
            if (activity.downloadDialog != null) {
                activity.downloadDialog.dismiss();
            }
        } else if ("com.qihoo360.antilostwatch.elder.ACTION_DOWNLOAD_ERROR".equals(action)) {
            String errorInfo = intent
                    .getStringExtra("error_msg");
            if (errorInfo != null && errorInfo.length() > 0) {
                ToastUtil.showToast(context, errorInfo);
            }
            if (activity.downloadDialog != null) {
                activity.downloadDialog.dismiss();
            }
        }
    }
}
