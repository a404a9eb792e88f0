/*
 * One-shot request listener. The first result's response, together with the phone number given at
 * construction, goes to the target fragment's handleUpdateResponse. Both fields are then cleared
 * so later results do nothing; stateCode is not checked.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import com.qihoo360.antilostwatch.http.RequestListener;

class FriendRequestAcceptCallback implements RequestListener {
    final WatchContactFragment fragment;
    private WatchContactFragment target;
    private String phone;

    public FriendRequestAcceptCallback(WatchContactFragment fragment, WatchContactFragment target, String phone) {
        this.fragment = fragment;
        this.target = target;
        this.phone = phone;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int stateCode, String response) {
        if( target != null ){
            target.handleUpdateResponse(response, phone);
            target = null;
            phone = null;
        }
    }

    @Override
    public void onFinish() {
    }
}
