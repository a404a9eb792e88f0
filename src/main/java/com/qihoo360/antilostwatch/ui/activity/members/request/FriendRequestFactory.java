/*
 * Supplies a new empty FriendRequest each time create is called; RequestRegistryMap binds it to
 * the friend_request list key.
 */
package com.qihoo360.antilostwatch.ui.activity.members.request;

import com.qihoo360.antilostwatch.api.result.DataFactory;
import com.qihoo360.antilostwatch.data.model.DataItem;
import com.qihoo360.antilostwatch.ui.activity.members.model.FriendRequest;

class FriendRequestFactory implements DataFactory {

    @Override
    public DataItem create() {
        return createFriendRequest();
    }

    public FriendRequest createFriendRequest() {
        return new FriendRequest();
    }
}
