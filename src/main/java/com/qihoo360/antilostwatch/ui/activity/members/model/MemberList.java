/*
 * Collects the members response: five lists of entries plus two integer settings, all reached by
 * string key. Keys registered with code 5 are the lists. They match the keys that
 * RequestRegistryMap binds to item factories, so each list receives items of the type its factory
 * makes. setValue on a list key appends one item instead of replacing the list.
 */
package com.qihoo360.antilostwatch.ui.activity.members.model;

import java.util.ArrayList;

import com.qihoo360.antilostwatch.data.model.BaseData;

public class MemberList extends BaseData {

    private ArrayList contacts = new ArrayList();

    private ArrayList followRequests = new ArrayList();

    private ArrayList inviteItems = new ArrayList();

    private ArrayList friendRequests = new ArrayList();

    private ArrayList myRequests = new ArrayList();

    private int maxLimit = 0;

    private int allowInto = 0;

    public static final String FIELD_CONTACTS = "contacts";

    public static final String FIELD_FOLLOW_REQUEST = "follow_request";

    public static final String FIELD_INVITE_LIST = "invite_list";

    public static final String FIELD_FRIEND_REQUEST = "friend_request";

    public static final String FIELD_MY_REQUEST = "my_request";

    public static final String FIELD_MAX_LIMIT = "max_limit";

    public static final String FIELD_ALLOW_INTO = "allow_into";

    {
        fieldTypes.put(FIELD_MAX_LIMIT, 0);
        fieldTypes.put(FIELD_ALLOW_INTO, 0);
        fieldTypes.put(FIELD_CONTACTS, 5);
        fieldTypes.put(FIELD_FOLLOW_REQUEST, 5);
        fieldTypes.put(FIELD_INVITE_LIST, 5);
        fieldTypes.put(FIELD_FRIEND_REQUEST, 5);
        fieldTypes.put(FIELD_MY_REQUEST, 5);
    }

    @Override
    public Object getValue(String key) {
        // The stored list itself is returned, so changes made by a caller show up in this object.
        if (FIELD_MY_REQUEST.equals(key)) {
            return myRequests;
        }
        if (FIELD_FRIEND_REQUEST.equals(key)) {
            return friendRequests;
        }
        if (FIELD_FOLLOW_REQUEST.equals(key)) {
            return followRequests;
        }
        if (FIELD_INVITE_LIST.equals(key)) {
            return inviteItems;
        }
        if (FIELD_CONTACTS.equals(key)) {
            return contacts;
        }
        if (FIELD_MAX_LIMIT.equals(key)) {
            return Integer.valueOf(maxLimit);
        }
        if (FIELD_ALLOW_INTO.equals(key)) {
            return Integer.valueOf(allowInto);
        }
        return super.getValue(key);
    }

    @Override
    public void setValue(String key, Object value) {
        // A value whose type does not match the key falls through to BaseData instead of being
        // added, for example a plain MemberInfo sent under my_request.
        if (FIELD_MY_REQUEST.equals(key) && value instanceof MyRequest) {
            myRequests.add((MyRequest)value);
        } else if (FIELD_FRIEND_REQUEST.equals(key) && value instanceof FriendRequest) {
            friendRequests.add((FriendRequest)value);
        } else if (FIELD_FOLLOW_REQUEST.equals(key) && value instanceof FollowRequest) {
            followRequests.add((FollowRequest)value);
        } else if (FIELD_INVITE_LIST.equals(key) && value instanceof InviteItem) {
            inviteItems.add((InviteItem)value);
        } else if (FIELD_CONTACTS.equals(key) && value instanceof MemberInfo) {
            // MyRequest, FriendRequest and the other subclasses also pass this instanceof test, so
            // the key alone decides which list they join.
            contacts.add((MemberInfo)value);
        } else if (FIELD_MAX_LIMIT.equals(key)) {
            // Integer values are required here; another type throws ClassCastException.
            maxLimit = ((Integer)value).intValue();
        } else if (FIELD_ALLOW_INTO.equals(key)) {
            allowInto = ((Integer)value).intValue();
        } else {
            super.setValue(key, value);
        }
    }
}
