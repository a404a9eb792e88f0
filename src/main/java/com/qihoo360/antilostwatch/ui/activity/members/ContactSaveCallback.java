/*
 * Request listener for a contact submit. The first result passes the response and the saved name
 * to handleSubmitResponse, and the status code is ignored.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import com.qihoo360.antilostwatch.http.RequestListener;

// 联系人提交请求的回调
class ContactSaveCallback implements RequestListener {
    final WatchContactInfoFragment fragment;
    private WatchContactInfoFragment pendingFragment;
    private String pendingName;

    public ContactSaveCallback(WatchContactInfoFragment fragment,
                               WatchContactInfoFragment pending,
                               String name) {
        this.fragment = fragment;
        this.pendingFragment = pending;
        this.pendingName = name;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int code, String response) {
        if(pendingFragment != null) {
            pendingFragment.handleSubmitResponse(response, pendingName);
            // Both pending values are cleared together. A repeated onResult then does nothing, and
            // neither the fragment nor the name is kept after the first call.
            pendingFragment = null;
            pendingName = null;
        }
    }

    @Override
    public void onFinish() {
    }
}
