/*
 * Item click handler that opens the contact menu for the tapped row. Taps are ignored while the
 * fragment has no user.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.antilostwatch.ui.activity.members.model.MemberInfo;

// 点击联系人时弹出菜单
class ContactItemListener implements AdapterView.OnItemClickListener {
    final WatchContactFragment fragment;

    ContactItemListener(WatchContactFragment watchContactFragment) {
        this.fragment = watchContactFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.fragment.user != null) {
            // The position indexes the fragment's contacts list directly, so that list must match
            // the adapter rows. A null entry is skipped without opening a menu.
            MemberInfo member = (MemberInfo) this.fragment.contacts.get(position);
            if (member != null) {
                this.fragment.showContactMenu(member, position);
            }
        }
    }
}
