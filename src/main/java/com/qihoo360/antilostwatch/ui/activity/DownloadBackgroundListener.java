/*
 * Click handler that only dismisses the dialog; it sends no cancel broadcast and does not stop the
 * download.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class DownloadBackgroundListener implements View.OnClickListener {
    final CustomDialogActivity activity;

    DownloadBackgroundListener(CustomDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
