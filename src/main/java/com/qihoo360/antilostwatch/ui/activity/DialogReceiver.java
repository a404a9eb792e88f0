/*
 * Broadcast receiver that closes the dialog activity when a broadcast's data URI names the same
 * value the activity holds in message. Before that, it cancels the notification whose id is in
 * flags.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qihoo360.antilostwatch.manager.Logger;

class DialogReceiver extends BroadcastReceiver {
    final ShowDialogActivity activity;

    DialogReceiver(ShowDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri uri = intent.getData();
        String pn = uri.getSchemeSpecificPart();
        Logger.logDebug("antivirus", "remove:" + pn);
        if (activity.message.equals(pn)) {
            // Zero in flags means there is no notification to cancel.
            if (activity.flags != 0) {
                activity.notificationManager.cancel(activity.flags);
            }
            activity.finish();
        }
    }
}
