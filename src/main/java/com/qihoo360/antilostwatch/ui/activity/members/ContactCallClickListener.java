/*
 * Handles a tap on a contact row's button by taking the FriendRequest stored as the view's tag and
 * passing the fragment's deviceId and that request's phone_number to sendContactRequest. A null
 * tag does nothing, and any exception, including a failed cast, is only printed.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;

import com.qihoo360.antilostwatch.ui.activity.members.model.FriendRequest;

class ContactCallClickListener implements View.OnClickListener {
    final ContactListAdapter adapter;

    ContactCallClickListener(ContactListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        try {
            FriendRequest clickContact = (FriendRequest) v.getTag();
            if (clickContact != null) {
                adapter.fragment.sendContactRequest(adapter.fragment.deviceId, clickContact.getStringValue("phone_number"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
