/*
 * Request listener that passes the first response to the fragment's handleContactResponse. The
 * target field acts only as a one-shot guard and is cleared afterwards, so repeated results are
 * ignored. stateCode is not checked.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import com.qihoo360.antilostwatch.http.RequestListener;

class ContactUpdateCallback implements RequestListener {
    final WatchContactFragment fragment;
    private WatchContactFragment target;

    public ContactUpdateCallback(WatchContactFragment fragment, WatchContactFragment target) {
        this.fragment = fragment;
        this.target = target;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int stateCode, String response) {
        if( target != null ){
            fragment.handleContactResponse(response);
            target = null;
        }
    }

    @Override
    public void onFinish() {
    }
}
