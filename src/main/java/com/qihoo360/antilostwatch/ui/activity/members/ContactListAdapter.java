/*
 * Binds the fragment's contacts list to rows of list_item_watch_contact, one MemberInfo per row.
 * Every call reads fragment.contacts directly rather than a copy, so changes to that list appear
 * only after the adapter is told the data changed. Three click listeners are created once and
 * shared by all rows. Each row's button carries its MemberInfo as tag, which is how the listeners
 * find the tapped contact. The button's label and listener depend on the contact's group, its
 * request subclass, and whether the current user is an admin or the contact itself.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.DeviceTypeHelper;
import com.qihoo360.antilostwatch.ui.activity.members.model.FriendRequest;
import com.qihoo360.antilostwatch.ui.activity.members.model.MemberInfo;
import com.qihoo360.antilostwatch.ui.activity.members.model.MyRequest;

class ContactListAdapter extends BaseAdapter {
    final WatchContactFragment fragment;
    /**
     * These listeners are shared by every row; each reads its contact from the clicked button's
     * tag, set at the end of getView.
     */
    private View.OnClickListener editClickListener = new ContactEditClickListener(this);
    private View.OnClickListener deleteClickListener = new ContactDeleteClickListener(this);
    private View.OnClickListener callClickListener = new ContactCallClickListener(this);

    ContactListAdapter(WatchContactFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Casts the list element at this position; an out-of-range position or a non-MemberInfo
     * element throws.
     */
    public MemberInfo getContact(int position) {
        return (MemberInfo) fragment.contacts.get(position);
    }

    @Override
    public int getCount() {
        return fragment.contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder viewHolder = null;
        // A new row is inflated only when no recycled view is offered. Its child views are looked
        // up once and kept in a ContactViewHolder stored as the row's tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(fragment.context).inflate(R.layout.list_item_watch_contact, null);
            viewHolder = new ContactViewHolder(fragment);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.phone = (TextView) convertView.findViewById(R.id.item_phone);
            viewHolder.admin = (TextView) convertView.findViewById(R.id.item_admin);
            viewHolder.info = (TextView) convertView.findViewById(R.id.item_info);
            viewHolder.info.setVisibility(View.GONE);
            viewHolder.group = (ImageView) convertView.findViewById(R.id.item_group);
            viewHolder.rightButton = (Button) convertView.findViewById(R.id.item_rightbtn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
        }
        MemberInfo contact = getContact(position);
        // The stored icon index defaults to 0. For user categories below 3 it is replaced by an
        // index derived from the contact's cor_name.
        int icon = contact.getInt("icon", 0);
        if (DeviceTypeHelper.getUserTypeCategory(fragment.user) < 3) {
            icon = CommonUtils.getIconByName(fragment.context, contact.getString("cor_name"));
        }
        viewHolder.icon.setImageResource(CommonUtils.getIconResId(icon));
        viewHolder.phone.setText(contact.getString("phone_number"));
        // A missing group reads as -1, which selects the accept button below and hides the group
        // marker.
        int group = contact.getInt("group", -1);
        String myQid = WatchApplication.getPreferences().getQid();
        String qid = contact.getString("qid", "");
        // Row 0 is labelled as the emergency contact. Other rows hide info, since a recycled view
        // may have been row 0.
        if (position == 0) {
            viewHolder.info.setVisibility(View.VISIBLE);
            viewHolder.info.setText(fragment.getString(R.string.watch_contact_dialog_title_emergency_contact));
        } else {
            viewHolder.info.setVisibility(View.GONE);
        }
        // The current user's own entry in group 0 shows the "me" label followed by the name in
        // parentheses. In other groups the same person shows only the name.
        if (myQid.equals(qid) && group == 0) {
            viewHolder.name.setText(fragment.getString(R.string.whitelist_device_me) + " (" + contact.getString("cor_name") + ")");
        } else {
            viewHolder.name.setText(contact.getString("cor_name"));
        }
        if (contact.optBoolean("is_admin", false)) {
            viewHolder.admin.setVisibility(View.VISIBLE);
        } else {
            viewHolder.admin.setVisibility(View.GONE);
        }
        // Group markers appear only for type-three users: group 0 gets the all-group icon, and
        // groups 1 and 2 get the call icon. Pending requests in group 2, and any other group
        // value, hide the marker.
        if (DeviceTypeHelper.isTypeThree(fragment.user)) {
            viewHolder.group.setVisibility(View.VISIBLE);
            if (group == 2) {
                if (contact instanceof MyRequest || contact instanceof FriendRequest) {
                    viewHolder.group.setVisibility(View.GONE);
                } else {
                    viewHolder.group.setImageResource(R.drawable.ic_member_group_call);
                }
            } else if (group == 1) {
                viewHolder.group.setImageResource(R.drawable.ic_member_group_call);
            } else if (group == 0) {
                viewHolder.group.setImageResource(R.drawable.ic_member_group_all);
            } else {
                viewHolder.group.setVisibility(View.GONE);
            }
        } else {
            viewHolder.group.setVisibility(View.GONE);
        }
        // Reset to visible on every bind, because a recycled row may have hidden it.
        viewHolder.rightButton.setVisibility(View.VISIBLE);
        boolean selfContact = myQid.equals(qid);
        // Examples: a group 2 FriendRequest shows accept, wired to the call listener. A group 1
        // contact viewed by a non-admin who is someone else hides the button. Admins, or the
        // contact themselves, get edit in any group except -1.
        if (group == 2) {
            if (contact instanceof MyRequest) {
                viewHolder.rightButton.setText(R.string.whitelist_request);
                // Cleared so a recycled row cannot keep an earlier row's listener; an outgoing
                // request's button only shows a label.
                viewHolder.rightButton.setOnClickListener(null);
            } else if (contact instanceof FriendRequest) {
                viewHolder.rightButton.setText(R.string.whitelist_accept);
                viewHolder.rightButton.setOnClickListener(callClickListener);
            } else if ((null != fragment.user && fragment.user.isAdmin()) || selfContact) {
                viewHolder.rightButton.setText(R.string.edit);
                viewHolder.rightButton.setOnClickListener(editClickListener);
            } else {
                viewHolder.rightButton.setVisibility(View.GONE);
            }
        } else if (group == -1) {
            viewHolder.rightButton.setText(R.string.whitelist_accept);
            viewHolder.rightButton.setOnClickListener(deleteClickListener);
        } else {
            if ((null != fragment.user && fragment.user.isAdmin()) || selfContact) {
                viewHolder.rightButton.setText(R.string.edit);
                viewHolder.rightButton.setOnClickListener(editClickListener);
            } else {
                viewHolder.rightButton.setVisibility(View.GONE);
            }
        }
        // Set on every bind, even when the button is hidden, so the shared listeners always read
        // this row's contact.
        viewHolder.rightButton.setTag(contact);
        return convertView;
    }
}
