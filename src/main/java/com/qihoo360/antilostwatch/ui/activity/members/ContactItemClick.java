/*
 * Handles a tap in the contact action menu. The dialog is dismissed, and the tapped MenuItem's id
 * is compared to string resource ids. The matching branch then deletes, dials, opens the contact
 * info page, or calls deleteContact for the member.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.activity.members.model.MemberInfo;
import com.qihoo360.antilostwatch.ui.view.ListDialog;
import com.qihoo360.antilostwatch.ui.view.MenuItem;

import java.util.List;

// 联系人操作菜单的点击响应
class ContactItemClick implements AdapterView.OnItemClickListener {
    final WatchContactFragment fragment;
    final ListDialog dialog;
    final List menuItems;
    final MemberInfo member;

    ContactItemClick(WatchContactFragment fragment, ListDialog dialog, List menuItems, MemberInfo member) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.menuItems = menuItems;
        this.member = member;
    }

    @Override
    public void onItemClick(AdapterView adapter, View view, int position, long viewId) {
        this.dialog.dismiss();
        try {
            // The id must be an Integer. A position outside menuItems or an id of another type
            // throws and is swallowed by the catch below. The dialog is then closed and no action
            // is taken.
            int menuTitleId = (Integer) ((MenuItem) this.menuItems.get(position)).id;
            if (menuTitleId == R.string.watch_contact_dialog_item_delete) {
                this.fragment.showDeleteDialog(this.member);
            } else if (menuTitleId == R.string.watch_contact_dialog_item_call) {
                // Opens the dialer prefilled with the member's phone_number, rather than placing
                // the call directly.
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + this.member.getString("phone_number")));
                intent.addFlags(270532608);
                this.fragment.startActivity(intent);
            } else if (menuTitleId == R.string.watch_contact_dialog_item_move) {
                this.fragment.openContactInfo(this.member);
            } else if (menuTitleId == R.string.whitelist_operate_dialog_change) {
                this.fragment.deleteContact(this.member);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
