/*
 * One-shot request listener that passes the server response to the target fragment's loadContacts,
 * with true as the second argument. It then drops the target, so any later result is ignored;
 * stateCode is not consulted.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import com.qihoo360.antilostwatch.http.RequestListener;

class ContactListCallback implements RequestListener {
    final WatchContactFragment fragment;
    private WatchContactFragment target;

    public ContactListCallback(WatchContactFragment fragment, WatchContactFragment target) {
        this.fragment = fragment;
        this.target = target;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int stateCode, String response) {
        if (target != null) {
            target.loadContacts(response, true);
            target = null;
        }
    }

    @Override
    public void onFinish() {
    }
}
