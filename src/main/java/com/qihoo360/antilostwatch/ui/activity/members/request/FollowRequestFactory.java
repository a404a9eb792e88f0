/*
 * Makes a fresh, empty FollowRequest on each call; the typed method lets callers holding this
 * class skip the cast that create would need.
 */
package com.qihoo360.antilostwatch.ui.activity.members.request;

import com.qihoo360.antilostwatch.api.result.DataFactory;
import com.qihoo360.antilostwatch.data.model.DataItem;
import com.qihoo360.antilostwatch.ui.activity.members.model.FollowRequest;

class FollowRequestFactory implements DataFactory {

    @Override
    public DataItem create() {
        return createFollowRequest();
    }

    public FollowRequest createFollowRequest() {
        return new FollowRequest();
    }
}
