/*
 * Handles a tap by taking the MemberInfo stored as the tapped view's tag and passing it to the
 * owning fragment's renameContact. A null tag is ignored, and any exception, including a failed
 * cast, is only printed.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;

import com.qihoo360.antilostwatch.ui.activity.members.model.MemberInfo;

class ContactDeleteClickListener implements View.OnClickListener {
    final ContactListAdapter adapter;

    ContactDeleteClickListener(ContactListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        try {
            MemberInfo clickContact = (MemberInfo) v.getTag();
            if (clickContact != null) {
                adapter.fragment.renameContact(clickContact);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
