/*
 * Agree button handler that passes the stored string and the requester number from the pushed
 * contact message to requestWatchContact, then closes the dialog.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.dao.model.PushMsgWatchContact;

class AgreeListener implements View.OnClickListener {
    final CustomDialogActivity activity;
    final String s;
    final PushMsgWatchContact contact;

    AgreeListener(CustomDialogActivity activity, String s, PushMsgWatchContact contact) {
        this.activity = activity;
        this.s = s;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        // contact must not be null, because its requester number is read on every click.
        activity.requestWatchContact(s, contact.getRequesterNumber());
        activity.dialog.dismiss();
    }
}
