/*
 * Add-success receiver for the relationship screen. An event whose qrcode matches the activity's
 * (ignoring case) unregisters the receiver and, unless already handled, submits the stored
 * relationship and status. Any other qrcode goes to the base receiver with hasDealWithActivity
 * forced to false.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;

import com.qihoo360.antilostwatch.receiver.AddWatchSuccessReceiver;

class AddWatchSuccessHandler extends AddWatchSuccessReceiver {

    final UserRelationshipActivity activity;

    AddWatchSuccessHandler(UserRelationshipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAddWatchSuccess(Context context, String userId, String pn, String qrcode, int bindType, int status, boolean hasDealWithActivity) {
        if (activity.qrcode.equalsIgnoreCase(qrcode)) {
            try {
                // Exceptions from aborting or unregistering are swallowed, so the relationship
                // submit below still runs.
                activity.addSuccessReceiver.abortBroadcast();
                activity.unregisterReceiver(activity.addSuccessReceiver);
            } catch (Exception e) {
                // do nothing
            }
            if (!hasDealWithActivity) {
                activity.submitRelationship(pn, activity.relationship, activity.status);
            }
        } else {
            super.onAddWatchSuccess(context, userId, pn, qrcode, bindType, status, false);
        }
    }

}
