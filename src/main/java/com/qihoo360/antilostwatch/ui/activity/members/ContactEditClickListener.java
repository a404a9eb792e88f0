/*
 * Routes a tap on a row's edit button by user type, sending the tagged MemberInfo either to
 * openContactInfo or to showRenameDialog. A null tag is ignored and exceptions are only printed.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;

import com.qihoo360.antilostwatch.manager.DeviceTypeHelper;
import com.qihoo360.antilostwatch.ui.activity.members.model.MemberInfo;

class ContactEditClickListener implements View.OnClickListener {
    final ContactListAdapter adapter;

    ContactEditClickListener(ContactListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        try {
            MemberInfo clickContact = (MemberInfo) v.getTag();
            if (clickContact != null) {
                // This uses the same category split as ContactListAdapter, which derives icons
                // from contact names when the category is below 3.
                if (DeviceTypeHelper.getUserTypeCategory(adapter.fragment.user) > 2) {
                    adapter.fragment.openContactInfo(clickContact);
                } else {
                    adapter.fragment.showRenameDialog(clickContact);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
