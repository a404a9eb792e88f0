/*
 * Form request to the friend-request delete endpoint, with its address fixed from the server URL
 * when constructed.
 */
package com.qihoo360.antilostwatch.ui.activity.members.request;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class FriendRequestDeleteRequest extends FormRequest {
    public FriendRequestDeleteRequest() {
        super(ServerApi.getServerUrl() + "/friendrequest/delete");
    }
}
