/*
 * Form request to the friend-request accept endpoint; the address is built from the server URL
 * once, at construction.
 */
package com.qihoo360.antilostwatch.ui.activity.members.request;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class FriendRequestAcceptRequest extends FormRequest {
    public FriendRequestAcceptRequest() {
        super(ServerApi.getServerUrl() + "/friendrequest/accept");
    }
}
