/*
 * Receives the bind result for the watch. On success it shows a toast and passes the number and
 * the activity's qrcode to the add-success receiver with hasDealWithActivity true; on failure it
 * opens the add-fail dialog.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.BindCallback;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class AddWatchResultListener implements BindCallback {

    final UserRelationshipActivity activity;

    AddWatchResultListener(final UserRelationshipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindResult(final boolean result, final String pn) {
        // A finishing activity gets no UI update at all, not even the loading dismissal.
        if (!activity.isFinishing()) {
            activity.dismissLoading();
        } else {
            return;
        }

        if (result) {
            ToastUtil.showToastById(activity.activity, R.string.add_watch_push_text_add_success_admin);
            activity.addSuccessReceiver.onAddWatchSuccess(activity.activity,
                WatchApplication.getPreferences().getAppSession(),
                pn,
                activity.qrcode,
                1,
                1,
                true);
        } else {
            activity.showAddFailDialog();
        }
    }

}
