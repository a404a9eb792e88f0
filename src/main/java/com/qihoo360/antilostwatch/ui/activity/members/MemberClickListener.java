/*
 * Handles a tap that removes one entry from the contact list. It closes the confirmation dialog,
 * drops the entry from the fragment's list and redraws the list, then sends a delete request in
 * the background. The request type and its parameters depend on what kind of entry it is. A
 * callback built with the fragment and the entry receives the server's answer.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;

import com.qihoo360.antilostwatch.command.FollowDeleteRequest;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.http.BaseRequest;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.ui.activity.members.model.FriendRequest;
import com.qihoo360.antilostwatch.ui.activity.members.model.MemberInfo;
import com.qihoo360.antilostwatch.ui.activity.members.model.MyRequest;
import com.qihoo360.antilostwatch.ui.activity.members.request.FriendRequestDeleteRequest;
import com.qihoo360.antilostwatch.ui.activity.members.request.MemberDeleteRequest;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class MemberClickListener implements View.OnClickListener {

    final WatchContactFragment fragment;

    final CustomDialog dialog;

    final MemberInfo member;

    MemberClickListener(WatchContactFragment fragment, CustomDialog dialog, MemberInfo member) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        // The entry leaves the shown list before the request is sent, so the row disappears
        // without waiting for the server.
        dialog.dismiss();
        fragment.contacts.remove(member);
        fragment.refreshList();
        RequestListener listener;
        FormRequest request;
        // The group test comes first, so an entry with group -1 takes the follow path even if it
        // is a MyRequest or FriendRequest; a missing group reads as 0 and does not match.
        if (member.getInt(MemberInfo.FIELD_GROUP, 0) == -1) {
            listener = new ContactRelationCallback(fragment, fragment, member);
            request = new FollowDeleteRequest();
            request.putParam("device_id", fragment.deviceId);
            request.putParam(MemberInfo.FIELD_ID, member.getInt(MemberInfo.FIELD_ID, 0));
        } else if (member instanceof MyRequest) {
            listener = new ContactRelationCallback(fragment, fragment, member);
            request = new FriendRequestDeleteRequest();
            request.putParam("device_id", fragment.deviceId);
            request.putParam("request_id", member.getStringValue("request_id"));
        } else if (member instanceof FriendRequest) {
            listener = new ContactRelationCallback(fragment, fragment, member);
            request = new FriendRequestDeleteRequest();
            request.putParam("device_id", fragment.deviceId);
            request.putParam("request_id", member.getStringValue("request_id"));
        } else {
            // Plain members use a different callback and are identified by phone number and qid;
            // group and invite_state fall back to -1 when absent.
            listener = new ContactResultCallback(fragment, fragment, member);
            request = new MemberDeleteRequest();
            request.putParam("device_id", fragment.deviceId);
            request.putParam("phone_number", member.getStringValue("phone_number"));
            request.putParam("qid", member.getString(MemberInfo.FIELD_QID, ""));
            request.putParam(MemberInfo.FIELD_GROUP, member.getInt(MemberInfo.FIELD_GROUP, -1));
            request.putParam(MemberInfo.FIELD_INVITE_STATE, member.getInt(MemberInfo.FIELD_INVITE_STATE, -1));
        }
        AsyncRequestTask task = new AsyncRequestTask();
        task.setListener(listener);
        task.execute(new BaseRequest[]{request});
    }
}
