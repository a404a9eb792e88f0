/*
 * OK handler for the update dialog. When force is set, it installs the APK at path. Otherwise it
 * checks that the update process is running and that storage is sufficient, then starts the
 * download and reopens the dialog.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.AppUtils;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.update.ChannelUtil;
import com.qihoo360.antilostwatch.update.UpdateManager;
import com.qihoo360.antilostwatch.update.UpdateUtil;

class UpdateOkListener implements View.OnClickListener {
    final CustomDialogActivity activity;
    final boolean force;
    final Context context;
    final String path;

    UpdateOkListener(CustomDialogActivity activity, boolean force, Context context, String path) {
        this.activity = activity;
        this.force = force;
        this.context = context;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        if (force) {
            // The APK is installed only if its package name matches this app's; any other file
            // shows an error toast, and the dialog closes in both cases.
            if (context.getPackageName().equals(AppUtils.getPackageNameFromApk(context, path))) {
                ChannelUtil.installApk(context, path);
            } else {
                ToastUtil.showToastById(context, R.string.update_content_error_apk_error);
            }
            activity.dialog.dismiss();
        } else {
            // If the process is not running, the user gets a toast, an update is requested and the
            // dialog closes without the storage check.
            if (!UpdateManager.isUpdateProcessRunning(context)) {
                ToastUtil.showToastById(context, R.string.update_content_error_download_process);
                UpdateManager.requestUpdate(context);
                activity.dialog.dismiss();
                return;
            }

            long space = UpdateUtil.getAvailableStorage();
            // at least 20 MB of free storage is needed; -1 means the storage is unavailable
            if (space < 20971520L) {
                if (space == -1) {
                    ToastUtil.showToastById(context, R.string.update_content_error_sdcard_error);
                } else {
                    ToastUtil.showToastById(context, R.string.update_content_error_sdcard_no_space);
                }
            } else {
                UpdateManager.startDownload(context);
                activity.dialog.dismiss();
                // After 500 ms, CustomDialogRestartRunnable opens CustomDialogActivity again with
                // type 8.
                activity.handler.postDelayed(
                        new CustomDialogRestartRunnable(this), 500);
            }
        }
    }
}
