/*
 * Maps each MemberList list key to the factory for its item type; MemberList.setValue only adds
 * items of that same type, so the pairs must stay aligned.
 */
package com.qihoo360.antilostwatch.ui.activity.members.request;

import java.util.HashMap;

import com.qihoo360.antilostwatch.ui.activity.members.model.MemberList;

final class RequestRegistryMap extends HashMap {
    RequestRegistryMap() {
        put(MemberList.FIELD_CONTACTS, new MemberInfoFactory());
        put(MemberList.FIELD_FOLLOW_REQUEST, new FollowRequestFactory());
        put(MemberList.FIELD_INVITE_LIST, new InviteItemFactory());
        put(MemberList.FIELD_FRIEND_REQUEST, new FriendRequestFactory());
        put(MemberList.FIELD_MY_REQUEST, new MyRequestFactory());
    }
}
