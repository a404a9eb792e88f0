/*
 * Request listener that passes the first response body to the pending fragment's handleQrResult
 * and then drops that reference. The status code is not looked at.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import com.qihoo360.antilostwatch.http.RequestListener;

// 请求回调，收到结果后只交给页面处理一次
class ContactLoadCallback implements RequestListener {
    final WatchContactInfoFragment fragment;
    private WatchContactInfoFragment pendingFragment;

    public ContactLoadCallback(WatchContactInfoFragment fragment,
                               WatchContactInfoFragment pending) {
        this.fragment = fragment;
        this.pendingFragment = pending;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int code, String response) {
        if(pendingFragment != null) {
            pendingFragment.handleQrResult(response);
            // Clearing the reference makes any later onResult a no-op, so a result is handled at
            // most once.
            pendingFragment = null;
        }
    }

    @Override
    public void onFinish() {
    }
}
