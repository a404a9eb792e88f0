/*
 * Listener for the silent-time delete request. On the first result it passes the response and the
 * pending item to the target activity's deleteSilentItem. The start and finish callbacks do
 * nothing.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.protocol.SilentItem;

class SilentTimeRequestCallback implements RequestListener {
    final SilentTimeActivity activity;
    private SilentTimeActivity callbackActivity;
    private SilentItem pendingItem;

    public SilentTimeRequestCallback(SilentTimeActivity activity, SilentTimeActivity target, SilentItem item) {
        this.activity = activity;
        callbackActivity = target;
        pendingItem = item;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int resultCode, String response) {
        if (callbackActivity != null) {
            callbackActivity.deleteSilentItem(response, pendingItem);
            // Clearing both references makes any later result do nothing and lets go of the
            // activity.
            callbackActivity = null;
            pendingItem = null;
        }
    }

    @Override
    public void onFinish() {
    }
}
